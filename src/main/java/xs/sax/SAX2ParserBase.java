/*
 * A SAX2 XMLReader built on ParserBase, whose startParse, fValidator, fScanner and fDocumentEntity
 * it uses. The constructor makes the reader its own ErrorReporter, so every warning or error
 * raised during a parse goes through report to the ErrorHandler. Setting the schemaSource property
 * stores the locations and calls parseGrammar at once. parse then pulls events from the validator
 * until END_DOCUMENT and turns element and text events, read from the scanner, into ContentHandler
 * calls. A fatal error, or a SAXException thrown by a handler, is wrapped in the unchecked
 * StopParse to unwind the parse, and parse unwraps it again.
 */
package xs.sax;

import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.MessageProviderRegistry;
import com.ibm.xml.b2b.util.entity.EntityInputSource;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamConstants;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import xs.parser.ParserBase;

/**
 * The SAX2 face of ParserBase: an XMLReader that hands the validated events to its ContentHandler
 * and reports its own errors to its ErrorHandler.
 */
public abstract class SAX2ParserBase extends ParserBase implements XMLReader, ErrorReporter {

    //
    // Constants
    //

    /** Property id: schema source. */
    protected static final String SCHEMA_SOURCE_ID =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

    //
    // Data
    //

    /** Schema locations, separated by white space. */
    protected String fXSLoc;

    // handlers
    protected ContentHandler fContentHandler;
    protected ErrorHandler fErrorHandler;
    protected DTDHandler fDTDHandler;
    protected EntityResolver fEntityResolver;

    /**
     * One instance is cleared and refilled for each start tag, so a ContentHandler that keeps the
     * Attributes object past startElement will see it change.
     */
    private final AttributesImpl fAttributes = new AttributesImpl();

    //
    // Constructors
    //

    /** XMLReaderFactory needs a constructor without arguments. */
    public SAX2ParserBase() {
        // Without this, errors raised while scanning and validating would not reach the report
        // methods below, or the ErrorHandler.
        setErrorReporter(this);
    }

    /** Preparses the schemas of fXSLoc and sets the grammar. */
    protected abstract void parseGrammar();

    //
    // XMLReader methods
    //

    public boolean getFeature(String featureId) throws SAXNotRecognizedException {
        // No feature is recognised, not even the standard SAX namespace features; setFeature
        // rejects them the same way.
        throw new SAXNotRecognizedException(featureId);
    }

    public void setFeature(String featureId, boolean state) throws SAXNotRecognizedException {
        throw new SAXNotRecognizedException(featureId);
    }

    public Object getProperty(String propertyId) throws SAXNotRecognizedException {
        // schemaSource is the only property this reader recognises.
        if (!propertyId.equals(SCHEMA_SOURCE_ID)) {
            throw new SAXNotRecognizedException(propertyId);
        }
        return fXSLoc;
    }

    public void setProperty(String propertyId, Object value) throws SAXNotRecognizedException {
        if (!propertyId.equals(SCHEMA_SOURCE_ID)) {
            throw new SAXNotRecognizedException(propertyId);
        }
        // A value that is not a String throws ClassCastException. A new value replaces the old
        // locations, and parseGrammar runs now, at set time, not when parse is called.
        fXSLoc = (String)value;
        parseGrammar();
    }

    public void setEntityResolver(EntityResolver resolver) {
        fEntityResolver = resolver;
    }

    public EntityResolver getEntityResolver() {
        return fEntityResolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        fDTDHandler = handler;
    }

    public DTDHandler getDTDHandler() {
        return fDTDHandler;
    }

    public void setContentHandler(ContentHandler handler) {
        fContentHandler = handler;
    }

    public ContentHandler getContentHandler() {
        return fContentHandler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        fErrorHandler = handler;
    }

    public ErrorHandler getErrorHandler() {
        return fErrorHandler;
    }

    public void parse(String systemId) throws SAXException, IOException {
        parse(new InputSource(systemId));
    }

    /** As ParserBase.parse, with each event handed to the ContentHandler. */
    public void parse(InputSource input) throws SAXException, IOException {
        try {
            // Only the system id of the InputSource is used, so a byte or character stream set on
            // it is ignored. A null content means the entity is read through its system id.
            startParse(new EntityInputSource(input.getSystemId(), null));
            // The validator is initialised only after startParse has opened the document.
            fValidator.initialize();
            // With no ContentHandler the events are still pulled, so validation still runs and
            // errors are still reported.
            if (fContentHandler != null) {
                fContentHandler.startDocument();
            }
            try {
                int event;
                // END_DOCUMENT ends the loop without reaching handleEvent; endDocument is sent
                // after the entity is released.
                while ((event = fValidator.nextEvent()) != XMLStreamConstants.END_DOCUMENT) {
                    if (fContentHandler != null) {
                        handleEvent(event);
                    }
                }
            }
            finally {
                // as in ParserBase.parse, also when a handler or an error report throws
                fDocumentEntity.release();
            }
            // endDocument is skipped when the loop throws, because the exception leaves parse
            // first.
            if (fContentHandler != null) {
                fContentHandler.endDocument();
            }
        }
        catch (UncheckedIOException e) {
            // Rethrows the IOException wrapped inside the UncheckedIOException, which matches the
            // throws clause of parse.
            throw e.getCause();
        }
        catch (StopParse e) {
            // The StopParse constructor only takes a SAXException, so this cast always holds. The
            // caller gets either the fatal SAXParseException or the handler's own exception.
            throw (SAXException)e.getCause();
        }
    } // parse(InputSource)

    //
    // ErrorReporter methods
    //

    public void reportWarning(String domain, int key, Object[] args) {
        // Severity 0, 1 and 2 select warning, error and fatalError in report.
        report(0, domain, key, args);
    }

    public void reportRecoverableError(String domain, int key, Object[] args) {
        report(1, domain, key, args);
    }

    /** A fatal error stops the parse, which then throws it. */
    public void reportFatalError(String domain, int key, Object[] args) {
        // report returns the exception even when no ErrorHandler is set, so a fatal error always
        // stops the parse.
        throw new StopParse(report(2, domain, key, args));
    }

    //
    // Private methods
    //

    private void handleEvent(int event) throws SAXException {
        // Any other event kind, such as COMMENT or PROCESSING_INSTRUCTION, is not passed to the
        // ContentHandler.
        switch (event) {
            case XMLStreamConstants.START_ELEMENT:
                fAttributes.clear();
                for (int i = 0; i < fScanner.getAttributeCount(); i++) {
                    fAttributes.addAttribute(uri(fScanner.getAttributeNamespace(i)),
                        fScanner.getAttributeLocalName(i),
                        qName(fScanner.getAttributePrefix(i), fScanner.getAttributeLocalName(i)),
                        fScanner.getAttributeType(i), fScanner.getAttributeValue(i));
                }
                fContentHandler.startElement(uri(fScanner.getNamespaceURI()), fScanner.getLocalName(),
                    qName(fScanner.getPrefix(), fScanner.getLocalName()), fAttributes);
                break;
            case XMLStreamConstants.END_ELEMENT:
                fContentHandler.endElement(uri(fScanner.getNamespaceURI()), fScanner.getLocalName(),
                    qName(fScanner.getPrefix(), fScanner.getLocalName()));
                break;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
                // The scanner's own character buffer is handed over, so a handler that keeps the
                // text must copy it.
                fContentHandler.characters(fScanner.getTextCharacters(), fScanner.getTextStart(),
                    fScanner.getTextLength());
                break;
        }
    } // handleEvent(int)

    /** Hands the error to the ErrorHandler; with none, it is dropped. */
    private SAXException report(int severity, String domain, int key, Object[] args) {
        // The text comes from the message provider registered for the domain, formatted from the
        // key and args with a null locale.
        String message = MessageProviderRegistry.getMessageProvider(domain).createMessage(null, key, args);
        // When the scanner has no location, the line and column are set to -1.
        Location location = fScanner.getLocation();
        SAXParseException e = new SAXParseException(message, null, fDocumentEntity.getSystemId(),
            location == null ? -1 : location.getLineNumber(),
            location == null ? -1 : location.getColumnNumber());
        try {
            // With no handler, a warning or recoverable error is dropped. The exception is still
            // returned, so reportFatalError can throw it.
            if (fErrorHandler == null) {
                return e;
            }
            if (severity == 0) {
                fErrorHandler.warning(e);
            }
            else if (severity == 1) {
                fErrorHandler.error(e);
            }
            else {
                fErrorHandler.fatalError(e);
            }
            return e;
        }
        catch (SAXException handlerException) {
            // the handler stops the parse
            throw new StopParse(handlerException);
        }
    } // report(int,String,int,Object[]):SAXException

    private static String uri(String uri) {
        // SAX wants the empty string, not null, for a name in no namespace.
        return uri == null ? "" : uri;
    }

    private static String qName(String prefix, String localName) {
        // For example, prefix "xs" with local name "element" gives "xs:element"; a null or empty
        // prefix gives just "element".
        return prefix == null || prefix.length() == 0 ? localName : prefix + ':' + localName;
    }

    /** Carries a SAXException that stops the parse out of the scanner and validators. */
    private static final class StopParse extends RuntimeException {
        /**
         * StopParse is unchecked so it can pass through the ErrorReporter methods and the scanner,
         * which declare no SAXException.
         */
        StopParse(SAXException e) {
            super(e);
        }
    }

} // class SAX2ParserBase
