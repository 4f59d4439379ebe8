// Stand-in for the com.ibm.xml.b2b parser library: the state that a document scanner shares.
package com.ibm.xml.b2b.scan;

import com.ibm.xml.b2b.util.ErrorReporter;

public abstract class DocumentScannerSupport {

    //
    // Data
    //

    /** Receives the errors of documents that are not well-formed. */
    public final ErrorReporter fErrorReporter;

    //
    // Constructors
    //

    protected DocumentScannerSupport(ErrorReporter reporter) {
        fErrorReporter = reporter;
    }

    //
    // Methods
    //

    /** Each document is scanned afresh, so nothing is kept to reset. */
    public void reset(boolean full) {
    }

} // class DocumentScannerSupport
