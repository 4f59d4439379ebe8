/*
 * Runs Counter with the schema given by -a, and -i, over a valid and an invalid example document,
 * capturing both System.out and System.err. The counts of the valid document go to standard
 * output, and the invalid document's error goes to standard error.
 */
package xs.sax;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CounterTest {

    @Test
    public void countsValidDocumentAndReportsInvalidOne() {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            Counter.main(new String[] {"-a", "example/library.xsd",
                "-i", "example/library.xml", "example/library-invalid.xml"});
        }
        finally {
            System.setOut(out);
            System.setErr(err);
        }
        // The time in ms can vary, so it is matched with \d+; the element, attribute and character
        // counts are fixed expectations for library.xml.
        assertTrue(outBytes.toString(), outBytes.toString().matches(
            "(?s)example/library.xml: \\d+ ms \\(6 elems, 5 attrs, 18 chars\\).*"));
        // Errors are expected with an [Error] prefix and the document's file name without its
        // folder.
        assertTrue(errBytes.toString(), errBytes.toString().contains("[Error] library-invalid.xml: "));
    }

}
