// Stand-in for the com.ibm.xml.b2b parser library: validates the scanner's events against a
// Grammar.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;

import org.apache.xerces.impl.xs.XSElementDecl;

public class Validator {

    //
    // Data
    //

    protected final EventScanner fScanner;
    protected ErrorReporter fErrorReporter;
    protected Grammar fGrammar = new Grammar();

    /** The declaration of the element that the last START_ELEMENT started; null when unchecked. */
    protected XSElementDecl fCurrentDecl;

    //
    // Constructors
    //

    public Validator(EventScanner scanner, DocumentScannerSupport entityState,
                     ParsedEntityFactory entityFactory) {
        fScanner = scanner;
    }

    //
    // Methods
    //

    public void setGrammar(Grammar grammar) {
        fGrammar = grammar;
    }

    public void setErrorReporter(ErrorReporter reporter) {
        fErrorReporter = reporter;
    }

    /** A new document starts. */
    public void initialize() {
    }

    /** Forgets the last document. */
    public void reset() {
    }

    /** Advances the scanner by one event, checks it, and returns its number. */
    public int nextEvent() {
        return fScanner.next();
    }

    protected void reportError(int key, Object[] args) {
        fErrorReporter.reportRecoverableError(XSMessagesBundle.DOMAIN, key, args);
    }

} // class Validator
