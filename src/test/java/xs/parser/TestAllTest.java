/*
 * Runs TestAll.main with a valid list (-v) and an invalid list (-i), both written to a temporary
 * folder, while capturing System.out. The valid list names a valid and an invalid example
 * document, and the invalid list names only the invalid one. The assertions expect the invalid
 * document to fail in the valid list and to pass in the invalid list.
 */
package xs.parser;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestAllTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void runsValidAndInvalidLists() throws Exception {
        String valid = new File("example/library.xml").getAbsolutePath();
        String invalid = new File("example/library-invalid.xml").getAbsolutePath();
        File validList = fFolder.newFile("valid.lst"), invalidList = fFolder.newFile("invalid.lst");
        Files.write(validList.toPath(), Arrays.asList(valid, invalid));
        Files.write(invalidList.toPath(), Arrays.asList(invalid));
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The autoflushing stream captures what TestAll prints, and the finally block puts
        // System.out back even when main throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            TestAll.main(new String[] {"-v", validList.getPath(), "-i", invalidList.getPath()});
        }
        finally {
            System.setOut(out);
        }
        String text = bytes.toString();
        // The failing document's path must be followed directly by its reason line.
        assertTrue(text, text.contains(invalid + System.lineSeparator() + "# Reason: "));
        assertTrue(text, text.contains("# Result: total 2, 1 passed, 1 failed, 0 without schema, 0 invalid schema."));
        assertTrue(text, text.contains("# Result: total 1, 1 passed, 0 failed, 0 without schema, 0 invalid schema."));
    }

}
