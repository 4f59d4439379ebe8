/*
 * Runs LatinParser with a schema given by -G and three iterations (-i 3), capturing System.out. It
 * checks that the output starts with the document's file name and its size in bytes.
 */
package xs.parser.latin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LatinParserTest {

    @Test
    public void timesValidDocument() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            LatinParser.main(new String[] {"-G", "example/library.xsd", "-i", "3", "example/library.xml"});
        }
        finally {
            System.setOut(out);
        }
        // The expected size is the file's length on disk, in bytes.
        String size = String.valueOf(new File("example/library.xml").length());
        assertTrue(bytes.toString(), bytes.toString().startsWith("library.xml: " + size + " bytes, "));
    }

}
