// Stand-in for the com.ibm.xml.b2b parser library: one entity's bytes and system id.
package com.ibm.xml.b2b.util.entity;

import com.ibm.xml.b2b.util.XMLString;

public class ParsedEntity {

    //
    // Data
    //

    private final String fSystemId;
    private byte[] fBytes;
    private final int fOffset, fEndOffset;

    //
    // Constructors
    //

    public ParsedEntity(String systemId, byte[] bytes, int offset, int endOffset) {
        fSystemId = systemId;
        fBytes = bytes;
        fOffset = offset;
        fEndOffset = endOffset;
    }

    //
    // Methods
    //

    public String getSystemId() {
        return fSystemId;
    }

    /** Points the string at the entity's bytes. */
    public void getContent(XMLString content) {
        content.bytes = fBytes;
        content.offset = fOffset;
        content.endOffset = fEndOffset;
    }

    public void release() {
        fBytes = null;
    }

} // class ParsedEntity
