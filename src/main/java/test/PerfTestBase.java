package test;

import com.ibm.xml.b2b.util.XMLString;
import com.ibm.xml.b2b.util.entity.EntityInputSource;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;

/**
 * Timing harness: takes switches and documents from the command line and times the parses of
 * each document.
 */
public abstract class PerfTestBase {

    //
    // Data
    //

    protected ParsedEntityFactory fEntityFactory;
    protected XMLString fEntityContent;

    /** Timed parses of each document (-i). */
    private int fIterations = 1;

    /** Read each document into memory when it is set up (-m). */
    private boolean fInMemory;

    /** The document set up last. */
    private EntityInputSource fSource;

    //
    // Constructors
    //

    protected PerfTestBase(ParsedEntityFactory factory) {
        fEntityFactory = factory;
        fEntityContent = factory.createStringBuffer();
    }

    //
    // Methods
    //

    /** Returns the index after the switch and its value, or index if the switch is not known. */
    protected int processSwitch(String[] argv, int index) throws Exception {
        if (argv[index].equals("-i")) {
            fIterations = Integer.parseInt(argv[index + 1]);
            return index + 2;
        }
        if (argv[index].equals("-m")) {
            fInMemory = true;
            return index + 1;
        }
        return index;
    }

    protected void parseSetup(String content) throws Exception {
        XMLString text = null;
        if (fInMemory) {
            text = new XMLString();
            fEntityFactory.createParsedEntity(new EntityInputSource(content, null), true).getContent(text);
        }
        fSource = new EntityInputSource(content, text);
    }

    protected abstract boolean runDocumentTest(EntityInputSource source);

    /** Switches apply to the documents after them. */
    protected void runPerfTest(String[] argv, PerfTestResults results) throws Exception {
        boolean documents = false;
        for (int i = 0; i < argv.length; ) {
            if (argv[i].startsWith("-")) {
                int next = processSwitch(argv, i);
                if (next == i) {
                    // unknown switch
                    documents = false;
                    break;
                }
                i = next;
                continue;
            }
            documents = true;
            parseSetup(argv[i++]);
            long start = System.nanoTime();
            int count = 0;
            while (count < fIterations && runDocumentTest(fSource)) {
                count++;
            }
            if (count == fIterations) {
                results.recordResult(fSource, (System.nanoTime() - start) / 1e6, count);
            }
        }
        if (!documents) {
            // no document, or an unknown switch
            System.err.println("usage: [switches] [-i count] [-m] document ...");
        }
    }

} // class PerfTestBase
