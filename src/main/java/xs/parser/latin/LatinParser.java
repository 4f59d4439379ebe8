/*
 * Provides a schema-validating XML parser that benchmarks itself. The create methods supply the
 * scanner parts: a symbol table, a symbol matcher, a byte-array entity factory, a Latin scanner
 * support wired to an XSErrorReporter, and an event scanner built on that support. loadGrammar
 * uses Xerces to preparse an XML Schema, converts the resulting model into a Grammar, and gives it
 * to one of two validators. The nested PerfTest reads a "-G" grammar switch and loads that grammar
 * before each setup. It then parses each test document and prints its size and timing figures.
 */
package xs.parser.latin;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.MessageProviderRegistry;
import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.util.XMLString;
import com.ibm.xml.b2b.util.entity.ByteArrayParsedEntityFactory;
import com.ibm.xml.b2b.util.entity.EntityInputSource;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.grammar.Converter;
import com.ibm.xml.b2b.val.xs.grammar.Grammar;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;
import com.ibm.xml.b2b.val.xs.scan.latin.LatinDocumentEventScanner;
import com.ibm.xml.b2b.val.xs.scan.latin.LatinEventScannerSupport;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.xerces.impl.xs.psvi.XSModel;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;

import test.PerfTestBase;
import test.PerfTestResults;

import xs.parser.ParserBase;

public class LatinParser extends ParserBase
{

    //
    // Fields
    //

    /** Event scanner support. **/
    private LatinEventScannerSupport fEventSupport;

    /** Performance test. */
    private final PerfTest fPerfTest = createPerfTest (
        fEntityFactory
    );

    /** Error reporter **/
    private ErrorReporter fErrorReporter;

    //
    // Static Initialization
    //
    static
    {
        // register resource bundle
        MessageProviderRegistry.register (
            "http://www.w3.org/TR/xml-schema-1",
	    "com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle"
        );
    }

    //
    // Constructors
    //

    /**
     * Default constructor.
     */
    public LatinParser ()
    {
        // fErrorReporter has no initializer, so it holds whatever createDocumentScannerSupport
        // stored; that method must have run by this point for a non-null reporter to be passed on.
        setErrorReporter (fErrorReporter);
    }

    //
    // Protected methods
    //

    protected SymbolTable createSymbolTable()
    {
        return new SymbolTable();
    }

    protected SymbolMatcher createSymbolMatcher()
    {
        return new SymbolMatcher (fSymbolTable);
    }

    protected ParsedEntityFactory createParsedEntityFactory()
    {
        return new ByteArrayParsedEntityFactory (true);
    }

    protected DocumentScannerSupport createDocumentScannerSupport()
    {
        // The reporter is created before the scanner support because the support's constructor
        // takes it.
        fErrorReporter = new XSErrorReporter();
        // Reads fEntityFactory, fSymbolTable and fSymbolMatcher, so their create methods must
        // already have run.
        fEventSupport = new LatinEventScannerSupport (
            fSymbolTable,
            fEntityFactory.createStringBuffer(),
            fErrorReporter,
            fSymbolMatcher
        );
        return fEventSupport;
    }

    protected EventScanner createEventScanner()
    {
        // Shares the support created in createDocumentScannerSupport, which must run first or the
        // scanner receives null.
        return new LatinDocumentEventScanner (fEventSupport);
    }

    protected void loadGrammar (String grammarLocation)
    {
        // parse grammar
        XMLGrammarPreparser preparser = new XMLGrammarPreparser();
        // A null loader makes Xerces use its own loader for the XML Schema grammar type.
        preparser.registerPreparser ("http://www.w3.org/2001/XMLSchema", null);
        preparser.setErrorHandler (createXercesErrorHandler());
        // Only the system id is set, so Xerces resolves and reads the schema from grammarLocation
        // itself.
        XMLInputSource source = new XMLInputSource (null, null, null);
        source.setSystemId (grammarLocation);
        XSGrammar xsGrammar = null;
        try {
            // A RuntimeException thrown by the error handler's fatalError ends the load, and so
            // does an IOException.
            xsGrammar = (XSGrammar)preparser.preparseGrammar ("http://www.w3.org/2001/XMLSchema", source);
        }
        catch (IOException  e) {
            // Wraps the checked exception so loadGrammar can keep its plain signature.
            throw new UncheckedIOException (e);
        }
        // A schema that Xerces reports as unreadable, by an error, passes a null model to the
        // converter.
        XSModel model = xsGrammar == null ? null : xsGrammar.toXSModel();

        // set grammar
        Grammar grammar = new Converter().convert (model, fSymbolMatcher, fSymbolTable, null, null);
        // A grammar flagged with identity constraints goes to fIDCValidator, and any other grammar
        // goes to fSValidator; the chosen one stays in fValidator for later parses.
        if (grammar.isIdConstraint) 
            fValidator = fIDCValidator;
        else
            fValidator = fSValidator;
        fValidator.setGrammar (grammar);
    } // loadGrammar(String)

    /** Returns Xerces error handler. */
    protected XMLErrorHandler createXercesErrorHandler()
    {
        return new XMLErrorHandler() {
            public void warning (String domain, String key, XMLParseException e) {}
            // Prints the message key and returns, so preparsing goes on after a recoverable schema
            // error.
            public void error (String domain, String key, XMLParseException e) {
                System.err.println ("#ERROR: Invalid schema: " + key);
            }
            // The exception this throws passes out through preparseGrammar and loadGrammar to the
            // caller.
            public void fatalError (String domain, String key, XMLParseException e) {
                throw new RuntimeException ("Invalid schema.");
            }
        };
    } // createXercesErrorHandler():XMLErrorHandler

    /** Returns the performance test. */
    protected PerfTest createPerfTest (ParsedEntityFactory factory) {
        // Runs from the fPerfTest field initializer, after the ParserBase constructor, so the
        // factory passed in is whatever fEntityFactory holds at that time.
        return new PerfTest (this, factory);
    }

    //
    // Main
    //

    /** Main to run the performance test. */
    public static void main (String [] argv)
    {
        try {
            // Any exception from setup, grammar loading or parsing is caught below and only
            // printed.
            new LatinParser().fPerfTest.runTest (argv);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    } // main(String[])

    /** Run. */
    protected void run (String [] argv) throws Exception {
        fPerfTest.runTest (argv);
    }

    //
    // Classes
    //

    /**
     * Performance test for Document parser.
     */
    protected static class PerfTest extends PerfTestBase
        implements PerfTestResults {

        /**
         * Stays null until a "-G" switch is seen, and is passed to loadGrammar as it stands.
         */
        String fGrammarURI;

        //
        // Constructors
        //

        protected PerfTest (LatinParser parser, ParsedEntityFactory factory) {
            super (factory);
            this.parser = parser;
        } // <init>(LatinParser, ParsedEntityFactory)


        //
        // Public methods
        //

        void runTest (String [] argv) throws Exception {
            runPerfTest (argv, this);
        } // runTest(String[]) : void

        /** Process commandline switch */
        protected int processSwitch (String argv [], int index) throws Exception {

            // check base switches
            int newindex = super.processSwitch (argv, index);
            // A changed index means PerfTestBase consumed the switch, so this class does not look
            // at it.
            if (newindex != index) return newindex;

            // check switches
            String arg = argv [index];
            // Arguments without a leading dash are not switches and are left for the caller.
            if (arg.charAt (0) != '-') return index;

            // parser options
            if (arg.equals ("-G")) {
                // "-G" takes the next argument as its value; with "-G s.xsd" at index 3,
                // fGrammarURI becomes "s.xsd" and 5 is returned.
                fGrammarURI = argv [++index];
                return ++index;
            }

            return index;
        } // processSwitch(String[],int)

        protected void parseSetup (String content) throws Exception {
            // The grammar is loaded again on each setup call, before the base setup, so the
            // validator holds it before any document is parsed.
            parser.loadGrammar(fGrammarURI);
            super.parseSetup (content);
        } // parseSetup(String)

        protected boolean runDocumentTest(EntityInputSource source) {
            // Always reports success; a failure shows only as an exception from parse.
            parser.parse(source);
            return true;
        }

        /** Print results. */
        public void recordResult (EntityInputSource source,
                double time, int iterations) {

            String uri = source.getSystemId();

            // get document
            int backslashIndex = uri.lastIndexOf ('\\');
            int slashIndex = uri.lastIndexOf ('/');
            // When the source carries no content, the shared fEntityContent buffer is used. If
            // that buffer is empty (endOffset 0), the entity is read into it just to measure its
            // length.
            XMLString content = source.getContent();
            boolean needsParsing = false;
            if (content == null) {
                content = fEntityContent;
                if (content.endOffset == 0) {
                    fEntityFactory
                            .createParsedEntity(source, true)
                            .getContent(content);
                    needsParsing = true;
                }
            }
            int length = content.endOffset - content.offset;
            if (needsParsing) {
                // Resets the buffer to empty after measuring, so a buffer loaded only for
                // measurement is not treated as already loaded.
                content.endOffset = 0;
            }

            // get file name
            if (backslashIndex > slashIndex) {
                // Whichever separator comes last decides the cut; for "C:\a/b\doc.xml" the
                // backslash is later, giving "doc.xml".
                uri = uri.substring(backslashIndex + 1);
            }
            else if (slashIndex >= 0) {
                uri = uri.substring(slashIndex + 1);
            }

            // print results
            double t = iterations*1000000.0/time;
            // t is iterations scaled by a million over time. With iterations 100 and time 50000, t
            // is 2000 and tns is 500000. Each printed figure is cast to int and divided by 1000,
            // so the output shows 500.0 and 2.0.
            double tns = 1000000000.0/t;
            // With length 1048576 and t 2000, mgs is 2000 and prints as 2.0.
            double mgs = length*t/1048576.0;
            System.out.print(uri);
            System.out.print(": ");
            System.out.print(length);
            System.out.print(" bytes, ");
            System.out.print(((int)tns)/1000.0);
            System.out.print(" ms (");
            System.out.print(((int)t)/1000.0);
            System.out.print(" docs/sec, ");
            System.out.print(((int)mgs)/1000.0);
            System.out.print(" MB/sec)");
            System.out.println();

        } // recordResult(EntityInputSource,double,int)

        //
        // Private data
        //

        /** Parser used for test. */
        private final LatinParser parser;

    } // class PerfTest

    /**
     * Formats each message through the provider registered for its domain and writes it to
     * standard error. Only fatal errors also stop processing.
     */
    private static final class XSErrorReporter implements ErrorReporter {
        //
        // ErrorReporter methods
        //

        // reportWarning(String,int,Object[]):void
        public void reportWarning (String domain, int key, Object[] args) {
            String message = MessageProviderRegistry.getMessageProvider (domain).createMessage (null, key, args);
            System.err.println("WARNING: " + message);
        }

        // reportRecoverableError(String,int,Object[]):void
        public void reportRecoverableError (String domain, int key, Object[] args)
        {
            String message = MessageProviderRegistry.getMessageProvider (domain).createMessage (null, key, args);
            System.err.println("ERROR: " + message);
        }

        // reportFatalError(String,int,Object[]):void
        public void reportFatalError (String domain, int key, Object[] args)
        {
            String message = MessageProviderRegistry.getMessageProvider (domain).createMessage (null, key, args);
            System.err.println("FATAL: " + message);

            // The thrown exception ends the current scan after the message has been printed.
            throw new RuntimeException ("FATAL: " + message);
        }

    } // class XSErrorReporter

}
