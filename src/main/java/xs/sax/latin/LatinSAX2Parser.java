/*
 * Builds the components the SAX2ParserBase hooks ask for: a symbol table, a symbol matcher over
 * it, a byte-array entity factory and the Latin event scanner pieces. It then loads the XML Schema
 * grammar used for validation. createDocumentScannerSupport must run before createEventScanner,
 * since the scanner is built on the support object it stores. parseGrammar preparses each schema
 * location with Xerces into one grammar pool, converts the combined model to the internal Grammar,
 * and picks a validator by whether identity constraints occur.
 */
package xs.sax.latin;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.MessageProviderRegistry;
import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.util.entity.ByteArrayParsedEntityFactory;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.grammar.Converter;
import com.ibm.xml.b2b.val.xs.grammar.Grammar;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;
import com.ibm.xml.b2b.val.xs.scan.latin.LatinDocumentEventScanner;
import com.ibm.xml.b2b.val.xs.scan.latin.LatinEventScannerSupport;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

import java.util.StringTokenizer;

import org.apache.xerces.impl.xs.psvi.XSModel;
import org.apache.xerces.impl.xs.util.XSGrammarPool;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;

import xs.sax.SAX2ParserBase;

public class LatinSAX2Parser extends SAX2ParserBase {
    static {
        // Runs once at class initialization, so the schema message bundle is registered under its
        // namespace key before any parser instance exists.
        MessageProviderRegistry.register("http://www.w3.org/TR/xml-schema-1", "com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle");
    }

    /**
     * Written by createDocumentScannerSupport and read by createEventScanner, so both share one
     * support object.
     */
    private LatinEventScannerSupport fEventSupport;

    protected SymbolTable createSymbolTable() {
        return new SymbolTable();
    }

    protected SymbolMatcher createSymbolMatcher() {
        return new SymbolMatcher(fSymbolTable);
    }

    protected ParsedEntityFactory createParsedEntityFactory() {
        return new ByteArrayParsedEntityFactory(true);
    }

    protected DocumentScannerSupport createDocumentScannerSupport() {
        // Needs fSymbolTable, fEntityFactory and fSymbolMatcher to be created already, and passes
        // this parser as the third argument.
        fEventSupport = new LatinEventScannerSupport(fSymbolTable, fEntityFactory.createStringBuffer(), this, fSymbolMatcher);
        return fEventSupport;
    }

    protected EventScanner createEventScanner() {
        return new LatinDocumentEventScanner(fEventSupport);
    }

    private static final String GRAMMAR_POOL = "http://apache.org/xml/properties/internal/grammar-pool";
    
    protected void parseGrammar() {
        XMLGrammarPreparser preparser = new XMLGrammarPreparser();
        preparser.registerPreparser("http://www.w3.org/2001/XMLSchema", null);
        preparser.setErrorHandler(createXercesErrorHandler());

        XSGrammarPool pool = new XSGrammarPool();
        // Every preparsed schema lands in this one pool, so toXSModel later yields a single
        // combined model.
        preparser.setProperty(GRAMMAR_POOL, pool);

        // One source is reused, and only its system id changes per location.
        XMLInputSource source = new XMLInputSource(null, null, null);

        // fXSLoc holds whitespace-separated schema locations
        StringTokenizer tokenizer = new StringTokenizer(fXSLoc);
        // The token count is fixed up front, so "a.xsd b.xsd" gives exactly two preparse calls.
        int countTokens = tokenizer.countTokens(), count = 0;
        while (count < countTokens) {
            source.setSystemId(tokenizer.nextToken());
            try {
                preparser.preparseGrammar("http://www.w3.org/2001/XMLSchema", source);
            }
            catch (Exception e) {
                // A failing location is reported and skipped, and later locations still load.
                e.printStackTrace();
            }
            count++;
        }

        XSModel model = pool.toXSModel();
        Grammar grammar = new Converter().convert(model, fSymbolMatcher, fSymbolTable, null, null);
        if (grammar.isIdConstraint)
            fValidator = fIDCValidator;
        else
            fValidator = fSValidator;
        fValidator.setGrammar(grammar);
    }

    protected XMLErrorHandler createXercesErrorHandler() {
        return new XMLErrorHandler() {
            // Schema warnings are ignored.
            public void warning (String domain, String key, XMLParseException exception) {
            }
            public void error (String domain, String key, XMLParseException exception) {
                // Only the message key is printed, and preparsing goes on.
                System.err.println("#ERROR: Invalid schema: " + key);
            }
            public void fatalError (String domain, String key, XMLParseException exception) {
                // This is thrown inside preparseGrammar and caught by the loop above, so it ends
                // only the current location.
                throw new RuntimeException("Invalid schema.");
            }
        };
    }
}
