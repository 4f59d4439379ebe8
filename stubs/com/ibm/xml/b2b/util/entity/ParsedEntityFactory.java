// Stand-in for the com.ibm.xml.b2b parser library: makes the entities that scanners read.
package com.ibm.xml.b2b.util.entity;

import com.ibm.xml.b2b.util.XMLString;

public interface ParsedEntityFactory {

    public ParsedEntity createParsedEntity(EntityInputSource source, boolean documentEntity);

    public XMLString createStringBuffer();

    public void reset(boolean full);

} // interface ParsedEntityFactory
