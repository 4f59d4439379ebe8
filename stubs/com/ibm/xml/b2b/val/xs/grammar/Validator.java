// Stand-in for the com.ibm.xml.b2b parser library: validates the scanner's events against a
// Grammar, handing content models and datatypes to Xerces 2.5.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.ErrorReporter;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;

import static com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle.*;

import javax.xml.stream.XMLStreamConstants;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.ValidatedInfo;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSMessageFormatter;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.impl.xs.models.XSCMValidator;
import org.apache.xerces.impl.xs.psvi.XSComplexTypeDefinition;
import org.apache.xerces.impl.xs.psvi.XSObjectList;
import org.apache.xerces.impl.xs.psvi.XSTypeDefinition;
import org.apache.xerces.impl.xs.psvi.XSWildcard;
import org.apache.xerces.xni.QName;

public class Validator {

    //
    // Constants
    //

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static final XSMessageFormatter FORMATTER = new XSMessageFormatter();

    //
    // Data
    //

    protected final EventScanner fScanner;
    protected ErrorReporter fErrorReporter;
    protected Grammar fGrammar = new Grammar();

    /** The declaration of the element that the last START_ELEMENT started; null when unchecked. */
    protected XSElementDecl fCurrentDecl;

    /** The innermost open element that is checked. */
    private Frame fTop;

    /** Depth inside an element that is not checked. */
    private int fSkip;

    /** The text of the innermost element. */
    private final StringBuilder fText = new StringBuilder();

    private final QName fQName = new QName();
    private final ValidatedInfo fInfo = new ValidatedInfo();

    /** The document's IDs and IDREFs; QName values take their prefixes from the scanner. */
    private final ValidationState fState = new ValidationState() {
        {
            setExtraChecking(true);
            setFacetChecking(true);
            setNormalizationRequired(true);
            setUsingNamespaces(true);
        }
        public String getURI(String prefix) {
            return uri(prefix);
        }
    };

    //
    // Constructors
    //

    public Validator(EventScanner scanner, DocumentScannerSupport entityState,
                     ParsedEntityFactory entityFactory) {
        fScanner = scanner;
    }

    //
    // Methods
    //

    public void setGrammar(Grammar grammar) {
        fGrammar = grammar;
    }

    public void setErrorReporter(ErrorReporter reporter) {
        fErrorReporter = reporter;
    }

    /** A new document starts. */
    public void initialize() {
        reset();
    }

    /** Forgets the last document. */
    public void reset() {
        fTop = null;
        fSkip = 0;
        fCurrentDecl = null;
        fState.resetIDTables();
    }

    /** Advances the scanner by one event, checks it, and returns its number. */
    public int nextEvent() {
        int event = fScanner.next();
        switch (event) {
            case XMLStreamConstants.START_ELEMENT:
                startElement();
                break;
            case XMLStreamConstants.END_ELEMENT:
                if (fSkip > 0) {
                    fSkip--;
                }
                else {
                    endElement(fTop);
                    fTop = fTop.parent;
                }
                break;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.SPACE:
                if (fSkip == 0 && fTop != null) {
                    characters(fTop);
                }
                break;
            case XMLStreamConstants.END_DOCUMENT:
                String idref = fState.checkIDRefID();
                if (idref != null) {
                    reportError(IDREF_NOT_FOUND, new Object[] { idref });
                }
        }
        return event;
    } // nextEvent():int

    protected void reportError(int key, Object[] args) {
        fErrorReporter.reportRecoverableError(DOMAIN, key, args);
    }

    //
    // Private methods
    //

    private void startElement() {
        fCurrentDecl = null;
        if (fSkip > 0) {
            fSkip++;
            return;
        }
        String uri = fScanner.getNamespaceURI(), name = fScanner.getLocalName();
        XSElementDecl decl = null;
        // the error to report when no declaration is found
        int key = ELEMENT_NOT_ALLOWED;
        if (fTop == null) {
            decl = fGrammar.getElement(uri, name);
            key = ELEMENT_NOT_DECLARED;
        }
        else if (fTop.nil) {
            key = NIL_NOT_EMPTY;
        }
        else if (fTop.simple != null) {
            key = ELEMENT_IN_SIMPLE_CONTENT;
        }
        else if (fTop.cm != null) {
            fQName.setValues(null, name, null, uri);
            Object match = fTop.cm.oneTransition(fQName, fTop.state, fGrammar.fSubGroups);
            if (fTop.state[0] < 0) {
                // only the first error, as the parent's content is lost after it
                key = fTop.state[0] == XSCMValidator.FIRST_ERROR ? key : 0;
            }
            else if (match instanceof XSElementDecl) {
                decl = (XSElementDecl)match;
            }
            else {
                short process = ((XSWildcardDecl)match).fProcessContents;
                decl = process == XSWildcard.PC_SKIP ? null : fGrammar.getElement(uri, name);
                key = process == XSWildcard.PC_STRICT ? WILDCARD_NOT_DECLARED : 0;
            }
        }
        if (decl == null) {
            if (key != 0) {
                reportError(key, new Object[] { name, fTop == null ? null : fTop.decl.getName() });
            }
            fSkip = 1;
            return;
        }

        XSTypeDefinition type = decl.getTypeDefinition();
        String typeName = fScanner.getAttributeValue(XSI, "type");
        if (typeName != null) {
            int colon = typeName.indexOf(':');
            XSTypeDefinition named = fGrammar.getType(uri(colon < 0 ? "" : typeName.substring(0, colon)),
                typeName.substring(colon + 1));
            if (named == null) {
                reportError(XSI_TYPE_UNKNOWN, new Object[] { typeName, name });
            }
            else {
                type = named;
            }
        }
        Frame frame = new Frame();
        frame.parent = fTop;
        frame.decl = decl;
        frame.nil = decl.getNillable() && "true".equals(fScanner.getAttributeValue(XSI, "nil"));
        XSAttributeGroupDecl attributes = null;
        if (type instanceof XSComplexTypeDecl) {
            XSComplexTypeDecl complex = (XSComplexTypeDecl)type;
            frame.mixed = complex.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED;
            frame.simple = (XSSimpleType)complex.getSimpleType();
            frame.cm = complex.getContentModel(fGrammar.fCMBuilder);
            frame.state = frame.cm == null ? null : frame.cm.startContentModel();
            attributes = complex.getAttrGrp();
        }
        else {
            frame.simple = (XSSimpleType)type;
        }
        fTop = frame;
        fText.setLength(0);
        fCurrentDecl = decl;

        // attributes: declared or admitted by the wildcard, and the required ones present
        for (int i = 0; i < fScanner.getAttributeCount(); i++) {
            String attrUri = fScanner.getAttributeNamespace(i), attrName = fScanner.getAttributeLocalName(i);
            XSAttributeUseImpl use = attributes == null ? null : attributes.getAttributeUse(attrUri, attrName);
            if (use != null) {
                validate((XSSimpleType)use.fAttrDecl.getTypeDefinition(), ATTRIBUTE_VALUE_INVALID,
                    new Object[] { fScanner.getAttributeValue(i), attrName, name, null });
            }
            else if (attrUri != XSI && (attributes == null || attributes.fAttributeWC == null
                                        || !attributes.fAttributeWC.allowNamespace(attrUri))) {
                reportError(ATTRIBUTE_NOT_ALLOWED, new Object[] { attrName, name });
            }
        }
        XSObjectList uses = attributes == null ? null : attributes.getAttributeUses();
        for (int i = 0; uses != null && i < uses.getLength(); i++) {
            XSAttributeUseImpl use = (XSAttributeUseImpl)uses.item(i);
            if (use.getRequired()
                && fScanner.getAttributeValue(use.fAttrDecl.getNamespace(), use.fAttrDecl.getName()) == null) {
                reportError(ATTRIBUTE_REQUIRED, new Object[] { use.fAttrDecl.getName(), name });
            }
        }
    } // startElement()

    private void characters(Frame frame) {
        if (frame.nil) {
            reportError(NIL_NOT_EMPTY, new Object[] { fScanner.getText(), frame.decl.getName() });
        }
        else if (frame.simple != null) {
            fText.append(fScanner.getText());
        }
        else if (!frame.mixed && (frame.cm == null || !fScanner.isWhiteSpace())) {
            reportError(TEXT_NOT_ALLOWED, new Object[] { frame.decl.getName() });
        }
    }

    private void endElement(Frame frame) {
        if (frame.nil) {
            return;
        }
        if (frame.cm != null && frame.state[0] >= 0 && !frame.cm.endContentModel(frame.state)) {
            reportError(CONTENT_INCOMPLETE, new Object[] { frame.decl.getName() });
        }
        // an empty element with a default value takes that value
        else if (frame.simple != null && (fText.length() > 0 || frame.decl.fDefault == null)) {
            validate(frame.simple, TEXT_INVALID, new Object[] { fText.toString(), frame.decl.getName(), null });
        }
    }

    /** Validates the first argument; an error is reported with Xerces's reason as the last. */
    private void validate(XSSimpleType type, int key, Object[] args) {
        try {
            type.validate((String)args[0], fState, fInfo);
        }
        catch (InvalidDatatypeValueException e) {
            args[args.length - 1] = FORMATTER.formatMessage(null, e.getKey(), e.getArgs());
            reportError(key, args);
        }
    }

    /** The namespace bound to the prefix, null for none. */
    private String uri(String prefix) {
        String uri = fScanner.getNamespaceURI(prefix);
        return uri == null || uri.length() == 0 ? null : uri.intern();
    }

    /** An open element that is checked. */
    private static final class Frame {
        Frame parent;
        XSElementDecl decl;
        // the simple type or simple content's type; the content model, null for empty content
        XSSimpleType simple;
        XSCMValidator cm;
        int[] state;
        boolean mixed, nil;
    }

} // class Validator
