/*
 * Counts the elements, attributes and characters of XML documents that are parsed with schema
 * validation. main reads its switches in a fixed order: an optional "-p" parser name, then "-a"
 * schemas, then "-i" instance documents, which must run to the end. It creates a SAX reader,
 * passes the schemas as one space-separated schemaSource property, and registers the counter as
 * both content and error handler. Each document is parsed and timed in milliseconds, and
 * startDocument resets the counts, so each printed line covers one document.
 */
package xs.sax;

import java.io.PrintWriter;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class Counter extends DefaultHandler
{

    //
    // Constants
    //

    /** Property id: schema source. */
    protected static final String SCHEMA_SOURCE_ID =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

    /** Default parser name. */
    protected static final String DEFAULT_PARSER_NAME = "xs.sax.latin.LatinSAX2Parser";

    //
    // Data
    //

    // statistics

    /** Element count. */
    protected long fElements;

    /** Attribute count. */
    protected long fAttributes;

    /** Character count. */
    protected long fCharacters;

    //
    // Public methods
    //

    /** Prints the results. */
    public void printResults(PrintWriter out, String uri, long time) {

        // print counts
        out.print(uri);
        out.print(": ");
        out.print(time);
        out.print(" ms");
        out.print(" (");
        out.print(fElements);
        out.print(" elems, ");
        out.print(fAttributes);
        out.print(" attrs, ");
        out.print(fCharacters);
        out.print(" chars)");
        out.println();

        // PrintWriter over System.out does not flush on its own, so the flush makes each line
        // appear right after that document.
        out.flush();

    } // printResults(PrintWriter,String,long)

    //
    // ContentHandler methods
    //

    /** Start document. */
    public void startDocument() throws SAXException {
        fElements = 0;
        fAttributes = 0;
        fCharacters = 0;
    }

    /** Start element. */
    public void startElement(String namespaceURI,
        String localName, String rawName, Attributes attrs)
        throws SAXException {

        // Counts every start tag, empty elements included; a null attribute list adds nothing.
        fElements++;
        if (attrs != null) {
            fAttributes += attrs.getLength();
        }

    } // startElement(String,String,String,Attributes)

    /** Characters. */
    public void characters(char ch[], int offset, int length)
        throws SAXException {
        // Adds the size of each chunk the parser reports; whitespace reported through
        // ignorableWhitespace is not counted.
        fCharacters += length;
    }

    //
    // ErrorHandler methods
    //

    /** Warning. */
    public void warning(SAXParseException ex) throws SAXException {
        printError("Warning", ex);
    }

    /** Error. */
    public void error(SAXParseException ex) throws SAXException {
        printError("Error", ex);
    }

    /** Fatal error. */
    public void fatalError(SAXParseException ex) throws SAXException {
        printError("Fatal Error", ex);
    }

    //
    // Protected methods
    //

    /** Prints the error message. */
    protected void printError(String type, SAXParseException ex) {

        System.err.print("[");
        System.err.print(type);
        System.err.print("] ");

        if (ex == null)
            System.out.println("!!!");

        String systemId = ex.getSystemId ();
        if (systemId != null) {
            // Only the part after the last '/' is printed; "file:/x/doc.xml" becomes "doc.xml".
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            System.err.print(systemId);
        }
        System.err.print(": ");
        System.err.print(ex.getMessage());
        System.err.println();
        System.err.flush();

    } // printError(String,SAXParseException)

    //
    // MAIN
    //

    /** Main program entry point. */
    public static void main(String argv[]) {

        // is there anything to do?
        if (argv.length == 0) {
            printUsage();
            System.exit(1);
        }

        // vars
        Counter counter = new Counter();
        PrintWriter out = new PrintWriter(System.out);
        XMLReader parser = null;
        StringBuffer schemas = new StringBuffer();
        Vector uris = null;

        // process commandline arguments
        int argi = 0;

        // first check parser
        {
            // process parser config file
            String arg = argv[argi];
            // "-p" is looked for only as the first argument.
            if (arg.equals("-p")) {
                if (++argi == argv.length) {
                    printUsage();
                    System.exit(1);
                }
                arg = argv[argi];

                String parserName = arg;

                // create parser
                try {
                    parser = XMLReaderFactory.createXMLReader(parserName);
                }
                catch (Exception e) {
                    // Leaving parser null makes the default parser be tried later.
                    parser = null;
                    System.err.println("error: Unable to instantiate parser (" + parserName + ")");
                }

                argi++;
            }
        }

        // get schema list
        {
            if (argi < argv.length) {
                String arg = argv[argi];
                if (arg.equals("-a")) {
                    if (++argi == argv.length) {
                        printUsage();
                        System.exit(1);
                    }
                    arg = argv[argi];
                    // Gathers arguments up to the next dash or the end; "-a a.xsd b.xsd -i d.xml"
                    // gives "a.xsd b.xsd " with a trailing space.
                    while (!arg.startsWith("-")) {
                        schemas.append(arg);
                        schemas.append(' ');
                        if (++argi == argv.length)
                            break;
                        arg = argv[argi];
                    }
                }
            }
            if (schemas.length() == 0) {
                printUsage();
                System.exit(1);
            }
        }

        // get uri list
        {
            String arg;

            if (argi < argv.length) {
                arg = argv[argi];
                if (arg.equals("-i")) {
                    if (++argi == argv.length) {
                        printUsage();
                        System.exit(1);
                    }
                    arg = argv[argi];
                    uris = new Vector();
                    while (!arg.startsWith("-")) {
                        uris.addElement(arg);
                        if (++argi == argv.length)
                            break;
                        arg = argv[argi];
                    }
                } else {
                    // An argument left after the schema list that is not "-i" ends the program
                    // with usage.
                    printUsage();
                    System.exit(1);
                }
            }

            // The "-i" list must use up every remaining argument; a later dash argument leaves
            // argi short of the end.
            if (uris == null || uris.size() == 0 || argi != argv.length) {
                printUsage();
                System.exit(1);
            }
        }

        // allocate SAX reader
        if (parser == null)
            try {
                // Also reached when a "-p" parser failed to load, so the default is tried instead.
                parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
            } catch (Exception e) {
                System.err.println("error: Unable to instantiate parser (" + DEFAULT_PARSER_NAME + ")");
                System.exit(1);
            }

        // set schema support properties
        try {
            // A failure here is printed and parsing still goes ahead without the schema list.
            parser.setProperty(SCHEMA_SOURCE_ID, schemas.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // set handlers
        parser.setContentHandler(counter);
        parser.setErrorHandler(counter);

        // parse files
        try {
            for (int i = 0; i < uris.size(); i++) {
                String uri = (String) uris.elementAt(i);
                long startTime = System.currentTimeMillis();
                // Counts from the previous document are cleared by startDocument, so printResults
                // reports this document alone.
                parser.parse(uri);
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                counter.printResults(out, uri, time);
            }
        }
        catch (SAXParseException e) {
            // ignore
        }
        catch (Exception e) {
            System.err.println("error: Parse error occurred - " + e.getMessage());
            Exception se = e;
            // For a wrapped exception, the inner cause's stack trace is printed when there is one,
            // otherwise the exception's own.
            if (e instanceof SAXException)
                se = ((SAXException) e).getException();
            if (se != null)
                se.printStackTrace(System.err);
            else
                e.printStackTrace(System.err);
        }

    } // main(String[])

    //
    // Private methods
    //

    /** Prints the usage. */
    private static void printUsage() {

        System.err.println("usage: java xs.sax.Counter [-p config_file] -a uri ... -i uri ...");
        System.err.println();

        System.err.println("options:");
        System.err.println("  -p name     Select parser by name.");
        System.err.println("  -a uri ...  Provide a list of schema documents");
        System.err.println("  -i uri ...  Provide a list of instance documents to validate");
        System.err.println();

        System.err.println("defaults:");
        System.err.println("  Parser:     " + DEFAULT_PARSER_NAME);
        System.err.println();
        System.err.println("Note:");
        System.err.println("  The -p option only supports xs.sax.latin.LatinSAX2Parser");

    } // printUsage()

}
