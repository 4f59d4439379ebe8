// Stand-in for the com.ibm.xml.b2b parser library: the shared state of LatinDocumentEventScanner.
package com.ibm.xml.b2b.val.xs.scan.latin;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.util.XMLString;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

public class LatinEventScannerSupport extends DocumentScannerSupport {

    //
    // Data
    //

    final SymbolTable fSymbolTable;
    final XMLString fBuffer;

    //
    // Constructors
    //

    public LatinEventScannerSupport(SymbolTable symbolTable, XMLString buffer,
                                    ErrorReporter reporter, SymbolMatcher matcher) {
        super(reporter);
        fSymbolTable = symbolTable;
        fBuffer = buffer;
    }

} // class LatinEventScannerSupport
