/*
 * Runs lists of XML instance tests through a schema-validating parser and prints which tests
 * failed and a summary per list. main reads the options and hands each list file to processFile
 * and processList, which treat every non-comment line as an instance path. For each instance,
 * getXSDNames uses a separate Xerces SAX parser to collect the schema files named in its xsi
 * attributes, and the shared static parser then validates the instance against them. Results come
 * back through the static fields errorStr and schemaErr, which processList clears before each
 * instance and the error callbacks fill in, so tests run strictly one at a time.
 */
package xs.parser;

import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.MessageProvider;
import com.ibm.xml.b2b.util.MessageProviderRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xs.sax.latin.LatinSAX2Parser;

/**
 * Acts as its own ErrorReporter, so validation errors raised while parsing land in the static
 * result fields below.
 */
public class TestAll
extends LatinSAX2Parser implements ErrorReporter {

    //
    // Constants
    //

    // the debug switch
    private static final boolean DEBUG = false;
    // the schema source property
    private static final String XS_LOC = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    // names of the list files (for default action)
    private static final String FILE_V = "schemaValidtest.lst";
    /**
     * Each errata list is processed right after the main list of the same bucket.
     */
    private static final String FILE_V_E = "schemaValid-Erratatest.lst";
    private static final String FILE_I = "schemaInvalidtest.lst";
    private static final String FILE_I_E = "schemaInvalid-Erratatest.lst";

    //
    // Data
    //

    // the sax parser
    private static final TestAll parser;
    // the parser used to get schemaLocation
    private static final SAXParser xsdParser;
    // command line options
    private static boolean toFile = false;
    /**
     * Bit mask of buckets to run: 1 selects the valid lists, 2 the invalid lists, and 3 both.
     */
    private static int list = 0;

    /**
     * Message of the first recoverable error in the current instance; null means the instance
     * raised none.
     */
    private static String errorStr;
    /**
     * Set by the Xerces error handler; once true, the instance is counted as having an invalid
     * schema rather than as a pass or fail.
     */
    private static boolean schemaErr;

    static {
        // One parser instance is reused for every test, with reset(false) called before each
        // parse.
        parser = new TestAll();
        parser.setErrorReporter(parser);
        // build the schema location parser
        xsdParser = new SAXParser();
        // This parser only gathers schema locations; its handler appends them to names and does no
        // validation.
        xsdParser.setContentHandler(new SAX_HANDLER());
    }

    // buffer for getting the schema locations
    private static final InputSource in = new InputSource();
    /**
     * Collects existing schema paths, each preceded by a space; insName holds the instance path
     * used to resolve relative locations.
     */
    private static final StringBuffer names = new StringBuffer();
    private static String insName;

    //
    // Methods
    //

    public static void main(String[] argv) {

        try {
            // options
            String dir = null;
            String vFile = null;
            String iFile = null;
            String out = null;

            // just enough argument processing...
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].equals("-d")) {
                    // When the option is the last argument, usage() exits, so argv[i] is never
                    // read past the end.
                    if (++i == argv.length) usage();
                    dir = argv[i];
                }
                else if (argv[i].equals("-vl")) {
                    // -vl and -il may be combined, giving 3.
                    list |= 1;
                }
                else if (argv[i].equals("-il")) {
                    list |= 2;
                }
                else if (argv[i].equals("-v")) {
                    if (++i == argv.length) usage();
                    vFile = argv[i];
                }
                else if (argv[i].equals("-i")) {
                    if (++i == argv.length) usage();
                    iFile = argv[i];
                }
                else if (argv[i].equals("-o")) {
                    if (++i == argv.length) usage();
                    out = argv[i];
                    toFile = true;
                }
                else {
                    usage();
                }
            }

            // set default options
            if (list == 0 && vFile == null && iFile == null) {
                // When no option selects tests, both buckets run; -d or -o on their own still get
                // this default.
                list = 3;
            }

            // set the common dir
            if (dir == null) {
                dir = "";
            }
            else if (dir.charAt(dir.length()-1) != File.separatorChar) {
                // A trailing separator is added so the list names can be appended directly, e.g.
                // "tests" becomes "tests/" on Unix.
                dir += File.separatorChar;
            }

            PrintWriter pw;
            if (toFile) {
                pw = new PrintWriter(new FileWriter(out));
            }
            else {
                pw = new PrintWriter(System.out);
            }

            try {
                if (vFile != null) {
                    processFile(vFile, true, pw);
                }
                if (iFile != null) {
                    processFile(iFile, false, pw);
                }
                // Explicitly named lists run first, then the valid buckets, then the invalid ones.
                if (list == 1 || list == 3) {
                    processFile(dir+FILE_V, true, pw);
                    processFile(dir+FILE_V_E, true, pw);
                }
                if (list == 2 || list == 3) {
                    processFile(dir+FILE_I, false, pw);
                    processFile(dir+FILE_I_E, false, pw);
                }
            }
            finally {
                // Only a file writer is closed, also after a failed list; the console one is left open.
                if (toFile) {
                    pw.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // main(String[])

    private static void processFile(String file, boolean valid, PrintWriter pw) throws Exception {
        pw.println();
        pw.println("# List: "+file);
        pw.println();
        // processList closes this reader once the list has been read to the end.
        processList(new FileReader(file), valid, pw);
    }

    private static void processList(Reader list, boolean valid, PrintWriter pw) throws Exception {
        int total = 0;
        int pass = 0;
        int noSchema = 0;
        int invSchema = 0;
        BufferedReader br = new BufferedReader(list);
        String line;
        while ((line = br.readLine()) != null) {
            // Blank lines and lines starting with '#' are skipped. Every note this class writes
            // starts with '#', so its output can be fed back in as a list of the failed tests.
            if (line.length() == 0 || line.charAt(0) == '#') continue;
            total++;
            // Clears the per-instance results so errors from the previous test don't carry over.
            errorStr = null;
            schemaErr = false;
            try {
                String xsdNames = getXSDNames(line);
                // An instance that names no existing schema is counted apart and not parsed.
                if (xsdNames.length() == 0) {
                    noSchema++;
                    pw.println("# No Schema: "+line);
                    continue;
                }
                // The schema source is the space-separated list from getXSDNames, e.g. "
                // d:/t/a.xsd d:/t/b.xsd".
                parser.setProperty(XS_LOC, xsdNames);
                in.setSystemId("file:///"+line);
                parser.reset(false);
                parser.parse(in);
            }
            catch (Exception e) {
                // An exception that follows a schema error counts as an invalid schema, not as a
                // failed test.
                if (schemaErr) {
                    invSchema++;
                    pw.println("# Invalid Schema: "+line);
                    continue;
                }
                // Failures are printed without '#', including fatal errors thrown by
                // reportFatalError.
                pw.println(line);
                pw.println("# Reason: "+e.getMessage());
                continue;
            }
            if (schemaErr) {
                invSchema++;
                pw.println("# Invalid Schema: "+line);
                continue;
            }
            // A valid test passes when it reported no error, and an invalid test passes when it
            // reported at least one. A failed invalid test prints no reason because there is no
            // message to show.
            if ((valid && errorStr == null) || (!valid && errorStr != null)) {
                pass++;
            }
            else {
                pw.println(line);
                if (valid) {
                    pw.println("# Reason: "+errorStr);
                }
            }

            pw.flush();
        }

        pw.println();
        // Failures are whatever remains: e.g. total 10, 6 passed, 1 without schema and 1 invalid
        // schema gives 2 failed.
        pw.println("# Result: total "+total+", "+pass+" passed, "+(total-pass-noSchema-invSchema)+" failed, "+noSchema+" without schema, "+invSchema+" invalid schema.");
        pw.flush();
        list.close();
    } // processList(Reader,boolean,PrintWriter)

    public void reportWarning(String domain, int errorCode, Object[] errorArgs) {
        // The message text comes from the provider registered for the error's domain.
        MessageProvider mp = MessageProviderRegistry.getMessageProvider(domain);
        String message = mp.createMessage(null, errorCode, errorArgs);
        System.err.println("WARNING: "+message);
    } // reportWarning(String,int,Object[])

    public void reportFatalError(String domain, int errorCode, Object[] errorArgs) {
        MessageProvider mp = MessageProviderRegistry.getMessageProvider(domain);
        String message = mp.createMessage(null, errorCode, errorArgs);
        System.err.println("FATAL: "+message);
        // Throwing aborts the parse; processList catches it and records the message as the reason.
        throw new RuntimeException("FATAL: "+message);
    } // reportFatalError(String,int,Object[])

    public void reportRecoverableError(String domain, int errorCode, Object[] errorArgs) {
        if (schemaErr) return;
        MessageProvider mp = MessageProviderRegistry.getMessageProvider(domain);
        if (errorStr == null)
            errorStr = mp.createMessage(null, errorCode, errorArgs);
    } // reportRecoverableError(String,int,Object[])

    protected XMLErrorHandler createXercesErrorHandler() {
        return new XMLErrorHandler() {
            
            // Schema warnings are ignored and don't affect the result.
            public void warning(
                String domain,
                String key,
                XMLParseException ex) {}

            public void error(
                String domain,
                String key,
                XMLParseException ex) {
                // Both errors and fatal errors in schema processing mark the current instance as
                // having an invalid schema.
                schemaErr = true;
            }

            public void fatalError(
                String domain,
                String key,
                XMLParseException ex) {
                schemaErr = true;
            }
        };
    }

    private static String getXSDNames(String fileName) {
        insName = fileName;
        // Clears the locations gathered for the previous instance.
        names.setLength(0);
        in.setSystemId(fileName);
        try {
            // Parse failures are swallowed, so any locations found before the failure are still
            // returned; none found gives "".
            xsdParser.parse(in);
        }
        catch (Exception e) {
        }
        return names.toString();
    }

    private static final String URI_XSD = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String SLOC = "schemaLocation";
    private static final String NSLOC = "noNamespaceSchemaLocation";

    private static final class SAX_HANDLER extends DefaultHandler {
        public void startElement(String uri, String localpart, String rawname, Attributes attrs) throws SAXException {
            // schemaLocation holds pairs of namespace and location, so every other token is a
            // location.
            String slocs = attrs.getValue(URI_XSD, SLOC);
            if (slocs != null) {
                StringTokenizer st = new StringTokenizer(slocs);
                while (st.hasMoreTokens()) {
                    // skip the namespace of the pair
                    st.nextToken();
                    if (st.hasMoreTokens()) {
                        String loc = st.nextToken();
                        if (!new File(loc).exists()) {
                            // A location that isn't found from the working directory is resolved
                            // against the instance's directory: with insName "d:/t/a/x.xml" and
                            // loc "x.xsd", j is 6 and loc becomes "d:/t/a/x.xsd". With no '/', j
                            // is -1 and loc is unchanged.
                            int j = insName.lastIndexOf('/');
                            loc = insName.substring(0,j+1)+loc;
                        }
                        // Only files that exist are added, so an empty result makes processList
                        // count the instance as having no schema.
                        if (new File(loc).exists()) {
                            names.append(' ');
                            names.append(loc);
                        }
                    }
                }
            }
            String nsloc = attrs.getValue(URI_XSD, NSLOC);
            if (nsloc != null) {
                // noNamespaceSchemaLocation holds a single location and is resolved the same way.
                if (!new File(nsloc).exists()) {
                    int j = insName.lastIndexOf('/');
                    nsloc = insName.substring(0,j+1)+nsloc;
                }
                if (new File(nsloc).exists()) {
                    names.append(' ');
                    names.append(nsloc);
                }
            }
        }
    }

    private static void usage() {
        System.err.println("Usage:");
        System.err.println("  java xs.parser.TestAll (-d dir | -vl | -il | -v file | -i file | -o file)*");
        System.err.println("Meaning:");
        System.err.println("  -d dir:  the directory where the test list file is located");
        System.err.println("  -vl:     run the tests in the schema valid bucket");
        System.err.println("  -il:     run the tests in the instance invalid bucket");
        System.err.println("  -v file: run the schema valid tests listed in the specified file");
        System.err.println("  -i file: run the instance invalid tests listed in the specified file");
        System.err.println("  -o file: write the output to the specified file");
        System.err.println("Defaults:");
        System.err.println("  -vl -il: run standard tests, write output to the console");
        System.err.println("Note:");
        System.err.println("  If \"-d\" option is not specified, the list files are searched in the working directory");
        System.err.println("  Please use the DOS format for file names on the command line");
        System.err.println("  Please use forward slash in the list files: d:/dir1/dir2/file.xml");
        System.err.println("  The output can easily be modified to be used as a list file");
        // Exiting here ends the run, so an option missing its argument never gets past argument
        // processing.
        System.exit(-1);
    }

} // class TestAll
