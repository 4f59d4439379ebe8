// Stand-in for the com.ibm.xml.b2b parser library: a document to parse.
package com.ibm.xml.b2b.util.entity;

import com.ibm.xml.b2b.util.XMLString;

public class EntityInputSource {

    //
    // Data
    //

    private final String fSystemId;
    private final XMLString fContent;

    //
    // Constructors
    //

    /** The content is null unless the document is already in memory. */
    public EntityInputSource(String systemId, XMLString content) {
        fSystemId = systemId;
        fContent = content;
    }

    //
    // Methods
    //

    public String getSystemId() {
        return fSystemId;
    }

    public XMLString getContent() {
        return fContent;
    }

} // class EntityInputSource
