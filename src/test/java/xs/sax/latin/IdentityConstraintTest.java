/*
 * Checks identity constraints with LatinSAX2ParserTest.validate: a key and a unique constraint
 * scoped to each dept element, and a keyref on root.
 */
package xs.sax.latin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class IdentityConstraintTest {

    // in each dept, p's id is a key and its mail unique; a boss anywhere in root names a p's id
    private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='root'><xs:complexType><xs:sequence>"
        + "<xs:element name='dept' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
        + "<xs:element name='p' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
        + "<xs:element name='mail' type='xs:string' minOccurs='0'/></xs:sequence>"
        + "<xs:attribute name='id'/><xs:attribute name='boss'/></xs:complexType></xs:element>"
        + "</xs:sequence></xs:complexType>"
        + "<xs:key name='k'><xs:selector xpath='p'/><xs:field xpath='@id'/></xs:key>"
        + "<xs:unique name='u'><xs:selector xpath='p'/><xs:field xpath='mail'/></xs:unique>"
        + "</xs:element></xs:sequence></xs:complexType>"
        + "<xs:keyref name='r' refer='k'><xs:selector xpath='.//p'/><xs:field xpath='@boss'/></xs:keyref>"
        + "</xs:element></xs:schema>";

    @Test
    public void validDocument() throws Exception {
        // No errors are expected: the same mail x in two depts is allowed because u is scoped to
        // each dept, and boss 'a' in the second dept matches the key of the first dept through the
        // keyref on root.
        assertEquals(Collections.emptyList(), LatinSAX2ParserTest.validate(SCHEMA,
            "<root><dept><p id='a'><mail>x</mail></p></dept>"
            + "<dept><p id='b' boss='a'><mail>x</mail></p></dept></root>"));
    }

    @Test
    public void constraintsBroken() throws Exception {
        // The document is built so that each check fails once. The second p repeats mail x and id
        // a, the third p has no id, and boss 'z' names no key. The four errors are expected in
        // this order, with the keyref error reported for root last.
        assertEquals(Arrays.asList(
            "error: Duplicate unique value [x] for identity constraint 'u' of element 'dept'.",
            "error: Duplicate key value [a] for identity constraint 'k' of element 'dept'.",
            "error: Key 'k' of element 'dept' has no value for field './@id'.",
            "error: Key value [z] of keyref 'r' is not found in element 'root'."),
            LatinSAX2ParserTest.validate(SCHEMA, "<root><dept><p id='a'><mail> x </mail></p>"
                + "<p id='a' boss='z'><mail>x</mail></p><p/></dept></root>"));
    }

}
