package xs.parser;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.util.entity.EntityInputSource;
import com.ibm.xml.b2b.util.entity.ParsedEntity;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.grammar.IDCValidator;
import com.ibm.xml.b2b.val.xs.grammar.Validator;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

/**
 * Subclasses supply every component through the create methods, which run from this constructor,
 * before any subclass field initializers.
 */
public abstract class ParserBase {

    //
    // Members
    //

    // symbols
    protected SymbolTable fSymbolTable;
    protected SymbolMatcher fSymbolMatcher;

    // entities
    protected ParsedEntityFactory fEntityFactory;
    protected DocumentScannerSupport fEntityState;
    protected ParsedEntity fDocumentEntity;

    // event scanners
    protected EventScanner fScanner;

    // validators
    protected Validator fValidator, fSValidator;
    protected IDCValidator fIDCValidator;

    /**
     * False until the first startParse, so only later parses trigger a reset.
     */
    private boolean fNeedReset;

    // abstract methods for creating various components

    protected abstract SymbolTable createSymbolTable();
    protected abstract SymbolMatcher createSymbolMatcher();
    protected abstract ParsedEntityFactory createParsedEntityFactory();
    protected abstract DocumentScannerSupport createDocumentScannerSupport();
    protected abstract EventScanner createEventScanner();

    //
    // Constructors
    //

    public ParserBase() {
        initialize();
        fNeedReset = false;
    }

    //
    // Methods
    //

    protected final void initialize() {

        // Order matters: both validators take the scanner, entity state and factory, so those must
        // exist first.
        fSymbolTable    = createSymbolTable();
        fSymbolMatcher  = createSymbolMatcher();
        fEntityFactory  = createParsedEntityFactory();
        fEntityState    = createDocumentScannerSupport();
        fScanner        = createEventScanner();
        // fSValidator and fValidator start out as the same instance.
        fSValidator = fValidator   = new Validator(fScanner, fEntityState, fEntityFactory);
        fIDCValidator   = new IDCValidator(fScanner, fEntityState, fEntityFactory);
    } // initialize()

    public void setErrorReporter(ErrorReporter reporter) {
        fValidator.setErrorReporter(reporter);
        fIDCValidator.setErrorReporter(reporter);
    }

    /**
     * Only the entity factory and entity state receive the flag; the validator is reset either
     * way.
     */
    protected void reset(boolean full) {
        fEntityFactory.reset(full);
        fEntityState.reset(full);
        fValidator.reset();
    }

    protected void parse(EntityInputSource source) {
        // get ready to parse the document...
        startParse(source);
        // do the parsing until the document end event
        fValidator.initialize();
        try {
            while (fValidator.nextEvent() != EventScanner.END_DOCUMENT);
        }
        finally {
            // Released after the document end event, and also when an error report throws.
            fDocumentEntity.release();
        }
    } // parse(EntityInputSource source)

    protected final void startParse(EntityInputSource source) {

        // The first parse after construction skips this; every later parse does a full reset
        // first.
        if( fNeedReset ) {
            reset(true);
        }

        fNeedReset = true;

        // setup the xml entity
        fDocumentEntity = fEntityFactory.createParsedEntity(source, true);
        // let the scanner know about the document
        // entity so it can initialize the stream
        fScanner.setParsedEntity(fDocumentEntity);
    } // startParse(EntityInputSource source)

} // class ParserBase
