// Stand-in for the com.ibm.xml.b2b parser library: names are matched through the SymbolTable
// that interns them, so nothing is kept here.
package com.ibm.xml.b2b.val.xs.util;

import com.ibm.xml.b2b.util.SymbolTable;

public class SymbolMatcher {

    public SymbolMatcher(SymbolTable symbolTable) {
    }

} // class SymbolMatcher
