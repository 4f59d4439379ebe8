// Stand-in for the com.ibm.xml.b2b parser library: scans a document with the JDK's StAX reader
// (javax.xml.stream, namespace aware and coalescing) over the entity's bytes. Names come out
// through the SymbolTable, and no namespace comes out as null, as Xerces takes it.
package com.ibm.xml.b2b.val.xs.scan.latin;

import com.ibm.xml.b2b.util.XMLString;
import com.ibm.xml.b2b.util.entity.ParsedEntity;
import com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;

import java.io.ByteArrayInputStream;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.util.StreamReaderDelegate;

public class LatinDocumentEventScanner extends StreamReaderDelegate implements EventScanner {

    //
    // Data
    //

    private final LatinEventScannerSupport fSupport;
    private final XMLInputFactory fFactory = XMLInputFactory.newInstance();

    /** True once the document has ended, or failed. */
    private boolean fEnded;

    //
    // Constructors
    //

    public LatinDocumentEventScanner(LatinEventScannerSupport support) {
        fSupport = support;
        fFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
        fFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
    }

    //
    // EventScanner methods
    //

    public void setParsedEntity(ParsedEntity entity) {
        XMLString content = fSupport.fBuffer;
        entity.getContent(content);
        fEnded = false;
        try {
            setParent(fFactory.createXMLStreamReader(entity.getSystemId(),
                new ByteArrayInputStream(content.bytes, content.offset, content.endOffset - content.offset)));
        }
        catch (XMLStreamException e) {
            setParent(null);
            fEnded = true;
            reportFatalError(e);
        }
    }

    //
    // XMLStreamReader methods
    //

    /** A document that is not well-formed is reported once, and its scan ends there. */
    public int next() {
        if (fEnded) {
            return END_DOCUMENT;
        }
        try {
            int event = super.next();
            fEnded = event == END_DOCUMENT;
            return event;
        }
        catch (XMLStreamException e) {
            fEnded = true;
            reportFatalError(e);
            return END_DOCUMENT;
        }
    }

    /** Null when the document could not be started. */
    public Location getLocation() {
        return getParent() == null ? null : super.getLocation();
    }

    public String getLocalName() {
        return fSupport.fSymbolTable.addSymbol(super.getLocalName());
    }

    public String getNamespaceURI() {
        return namespace(super.getNamespaceURI());
    }

    public String getAttributeLocalName(int index) {
        return fSupport.fSymbolTable.addSymbol(super.getAttributeLocalName(index));
    }

    public String getAttributeNamespace(int index) {
        return namespace(super.getAttributeNamespace(index));
    }

    //
    // Private methods
    //

    private String namespace(String uri) {
        return uri == null || uri.length() == 0 ? null : fSupport.fSymbolTable.addSymbol(uri);
    }

    private void reportFatalError(XMLStreamException e) {
        // StAX puts the position before the message itself
        String message = e.getMessage();
        int index = message.indexOf("Message: ");
        if (index >= 0) {
            message = message.substring(index + 9);
        }
        int line = e.getLocation() == null ? -1 : e.getLocation().getLineNumber();
        fSupport.fErrorReporter.reportFatalError(XSMessagesBundle.DOMAIN,
            XSMessagesBundle.NOT_WELL_FORMED, new Object[] { message, Integer.toString(line) });
    }

} // class LatinDocumentEventScanner
