// Stand-in for the com.ibm.xml.b2b parser library: turns Xerces's XSModel into a Grammar.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

import org.apache.xerces.impl.xs.psvi.XSModel;

public class Converter {

    public Grammar convert(XSModel model, SymbolMatcher matcher, SymbolTable symbolTable,
                           Object options, Object pool) {
        return new Grammar();
    }

} // class Converter
