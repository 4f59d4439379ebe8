// Stand-in for the com.ibm.xml.b2b parser library: interns names, as Xerces's grammars compare
// names by identity.
package com.ibm.xml.b2b.util;

public class SymbolTable {

    /** Returns the one instance of the name; null stays null. */
    public String addSymbol(String symbol) {
        return symbol == null ? null : symbol.intern();
    }

} // class SymbolTable
