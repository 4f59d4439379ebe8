// Stand-in for the com.ibm.xml.b2b parser library: reads whole entities into byte arrays, from a
// URL or a file path, with java.net and java.io.
package com.ibm.xml.b2b.util.entity;

import com.ibm.xml.b2b.util.XMLString;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ByteArrayParsedEntityFactory implements ParsedEntityFactory {

    //
    // Constructors
    //

    public ByteArrayParsedEntityFactory(boolean shared) {
    }

    //
    // Methods
    //

    /** Takes the source's content when it has some, else reads the entity from its system id. */
    public ParsedEntity createParsedEntity(EntityInputSource source, boolean documentEntity) {
        String systemId = source.getSystemId();
        XMLString content = source.getContent();
        if (content != null) {
            return new ParsedEntity(systemId, content.bytes, content.offset, content.endOffset);
        }
        try {
            InputStream in;
            try {
                in = new URL(systemId).openStream();
            }
            catch (MalformedURLException e) {
                // a plain file path
                in = new FileInputStream(systemId);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            return new ParsedEntity(systemId, bytes, 0, bytes.length);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    public XMLString createStringBuffer() {
        return new XMLString();
    }

    /** Nothing outlives an entity here. */
    public void reset(boolean full) {
    }

} // class ByteArrayParsedEntityFactory
