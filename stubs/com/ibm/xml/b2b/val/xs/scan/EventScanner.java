// Stand-in for the com.ibm.xml.b2b parser library: a document read event by event, as a StAX
// reader (javax.xml.stream), so that its event numbers are StAX's.
package com.ibm.xml.b2b.val.xs.scan;

import com.ibm.xml.b2b.util.entity.ParsedEntity;

import javax.xml.stream.XMLStreamReader;

public interface EventScanner extends XMLStreamReader {

    /** Starts the scan of the entity. */
    public void setParsedEntity(ParsedEntity entity);

    /** Moves to the next event; a document that is not well-formed ends in END_DOCUMENT. */
    public int next();

} // interface EventScanner
