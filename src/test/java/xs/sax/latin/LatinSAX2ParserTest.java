package xs.sax.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class LatinSAX2ParserTest {

    // items of int content with an ID and an IDREF, then a nillable note or its substitute memo
    private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='root'><xs:complexType><xs:sequence>"
        + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:simpleContent>"
        + "<xs:extension base='xs:int'><xs:attribute name='id' type='xs:ID' use='required'/>"
        + "<xs:attribute name='ref' type='xs:IDREF'/></xs:extension>"
        + "</xs:simpleContent></xs:complexType></xs:element>"
        + "<xs:element ref='note' minOccurs='0'/></xs:sequence></xs:complexType></xs:element>"
        + "<xs:element name='note' type='xs:string' nillable='true'/>"
        + "<xs:element name='memo' substitutionGroup='note'/></xs:schema>";

    /** Validates the document against the schema; returns the errors as "error: " or "fatal: " lines. */
    static List<String> validate(String schema, String document) throws Exception {
        File dir = Files.createTempDirectory("xs").toFile();
        dir.deleteOnExit();
        File xsd = write(dir, "a.xsd", schema), xml = write(dir, "a.xml", document);
        final List<String> messages = new ArrayList<>();
        XMLReader reader = XMLReaderFactory.createXMLReader("xs.sax.latin.LatinSAX2Parser");
        reader.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", xsd.getPath());
        reader.setErrorHandler(new DefaultHandler() {
            public void error(SAXParseException e) {
                messages.add("error: " + e.getMessage());
            }
            public void fatalError(SAXParseException e) {
                messages.add("fatal: " + e.getMessage());
            }
        });
        try {
            reader.parse(xml.getPath());
        }
        catch (SAXParseException e) {
            // thrown after a fatal error, which the handler has
        }
        return messages;
    }

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> validateRoot(String content) throws Exception {
        return validate(SCHEMA, "<root xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>\n"
            + content + "\n</root>");
    }

    @Test
    public void validDocument() throws Exception {
        assertEquals(Collections.emptyList(), validateRoot("<item id='a'>1</item> <item id='b' ref='a'> 2 </item>\n"
            + "<memo xmlns:xs='http://www.w3.org/2001/XMLSchema' xsi:type='xs:string'>hi</memo>"));
    }

    @Test
    public void rootNeedsGlobalDeclaration() throws Exception {
        assertEquals(Arrays.asList("error: No declaration found for root element 'other'."),
            validate(SCHEMA, "<other><item/></other>"));
    }

    @Test
    public void childMustFitContentModel() throws Exception {
        assertEquals(Arrays.asList("error: Element 'note' is not allowed here in element 'root'."),
            validateRoot("<note/>"));
    }

    @Test
    public void attributesDeclaredAndRequired() throws Exception {
        assertEquals(Arrays.asList("error: Attribute 'x' is not allowed on element 'item'.",
            "error: Attribute 'id' is required on element 'item'."), validateRoot("<item x='1'>1</item>"));
    }

    @Test
    public void textValidForType() throws Exception {
        List<String> messages = validateRoot("<item id='a'>one</item>");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0),
            messages.get(0).startsWith("error: Value 'one' of element 'item' is not valid: cvc-"));
    }

    @Test
    public void xsiTypeAndNil() throws Exception {
        assertEquals(Arrays.asList("error: Type 'none', named by xsi:type on element 'note', is not found.",
            "error: Element 'note' is nil and must be empty, but contains 'x'."),
            validateRoot("<item id='a'>1</item><note xsi:type='none' xsi:nil='true'>x</note>"));
    }

    @Test
    public void idsUniqueAndIdrefsFound() throws Exception {
        List<String> messages = validateRoot("<item id='a'>1</item><item id='a' ref='b'>2</item>");
        assertEquals(2, messages.size());
        assertTrue(messages.get(0),
            messages.get(0).startsWith("error: Value 'a' of attribute 'id' on element 'item' is not valid: cvc-id.2"));
        assertEquals("error: There is no ID 'b' for an IDREF to name.", messages.get(1));
    }

    @Test
    public void notWellFormedIsFatal() throws Exception {
        List<String> messages = validateRoot("<item id='a'>1</note>");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("fatal: The document is not well-formed"));
    }

}
