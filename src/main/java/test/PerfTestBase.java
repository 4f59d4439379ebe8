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

    protected int processSwitch(String[] argv, int index) throws Exception {
        return index;
    }

    protected void parseSetup(String content) throws Exception {
    }

    protected abstract boolean runDocumentTest(EntityInputSource source);

    protected void runPerfTest(String[] argv, PerfTestResults results) throws Exception {
    }

} // class PerfTestBase
