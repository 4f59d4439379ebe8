package xs.sax;

import com.ibm.xml.b2b.util.ErrorReporter;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;

import xs.parser.ParserBase;

/**
 * The SAX2 face of ParserBase: an XMLReader that reports its own errors.
 */
public abstract class SAX2ParserBase extends ParserBase implements XMLReader, ErrorReporter {

    protected String fXSLoc;

    public SAX2ParserBase() {
        setErrorReporter(this);
    }

    protected abstract void parseGrammar();

    public boolean getFeature(String name) throws SAXNotRecognizedException { throw new SAXNotRecognizedException(name); }
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException { throw new SAXNotRecognizedException(name); }
    public Object getProperty(String name) throws SAXNotRecognizedException { throw new SAXNotRecognizedException(name); }
    public void setProperty(String name, Object value) throws SAXNotRecognizedException { throw new SAXNotRecognizedException(name); }
    public void setEntityResolver(EntityResolver resolver) {}
    public EntityResolver getEntityResolver() { return null; }
    public void setDTDHandler(DTDHandler handler) {}
    public DTDHandler getDTDHandler() { return null; }
    public void setContentHandler(ContentHandler handler) {}
    public ContentHandler getContentHandler() { return null; }
    public void setErrorHandler(ErrorHandler handler) {}
    public ErrorHandler getErrorHandler() { return null; }
    public void parse(InputSource input) {}
    public void parse(String systemId) {}
    public void reportWarning(String domain, int key, Object[] args) {}
    public void reportRecoverableError(String domain, int key, Object[] args) {}
    public void reportFatalError(String domain, int key, Object[] args) {}
}
