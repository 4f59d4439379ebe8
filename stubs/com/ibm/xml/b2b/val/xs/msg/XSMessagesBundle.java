// Stand-in for the com.ibm.xml.b2b parser library: the messages of the XML Schema domain, keyed
// by int.
package com.ibm.xml.b2b.val.xs.msg;

import java.util.ListResourceBundle;

public class XSMessagesBundle extends ListResourceBundle {

    //
    // Constants
    //

    /** The one domain that every error is reported in. */
    public static final String DOMAIN = "http://www.w3.org/TR/xml-schema-1";

    // scanner
    public static final int NOT_WELL_FORMED = 1;

    // validator
    public static final int ELEMENT_NOT_DECLARED = 10;
    public static final int ELEMENT_NOT_ALLOWED = 11;
    public static final int CONTENT_INCOMPLETE = 12;
    public static final int WILDCARD_NOT_DECLARED = 13;
    public static final int ATTRIBUTE_NOT_ALLOWED = 14;
    public static final int ATTRIBUTE_VALUE_INVALID = 15;
    public static final int ATTRIBUTE_REQUIRED = 16;
    public static final int TEXT_INVALID = 17;
    public static final int ELEMENT_IN_SIMPLE_CONTENT = 18;
    public static final int TEXT_NOT_ALLOWED = 19;
    public static final int XSI_TYPE_UNKNOWN = 20;
    public static final int NIL_NOT_EMPTY = 21;
    public static final int IDREF_NOT_FOUND = 22;

    // identity constraints
    public static final int DUPLICATE_UNIQUE = 30;
    public static final int DUPLICATE_KEY = 31;
    public static final int KEY_FIELD_MISSING = 32;
    public static final int KEYREF_NOT_FOUND = 33;

    private static final Object[][] CONTENTS = {
        { "" + NOT_WELL_FORMED, "The document is not well-formed (line {1}): {0}" },
        { "" + ELEMENT_NOT_DECLARED, "No declaration found for root element ''{0}''." },
        { "" + ELEMENT_NOT_ALLOWED, "Element ''{0}'' is not allowed here in element ''{1}''." },
        { "" + CONTENT_INCOMPLETE, "The content of element ''{0}'' is not complete." },
        { "" + WILDCARD_NOT_DECLARED, "No declaration found for element ''{0}'', which a strict wildcard admits." },
        { "" + ATTRIBUTE_NOT_ALLOWED, "Attribute ''{0}'' is not allowed on element ''{1}''." },
        { "" + ATTRIBUTE_VALUE_INVALID, "Value ''{0}'' of attribute ''{1}'' on element ''{2}'' is not valid: {3}" },
        { "" + ATTRIBUTE_REQUIRED, "Attribute ''{0}'' is required on element ''{1}''." },
        { "" + TEXT_INVALID, "Value ''{0}'' of element ''{1}'' is not valid: {2}" },
        { "" + ELEMENT_IN_SIMPLE_CONTENT, "Element ''{1}'' has simple content and takes no child element ''{0}''." },
        { "" + TEXT_NOT_ALLOWED, "Element ''{0}'' takes no character data here." },
        { "" + XSI_TYPE_UNKNOWN, "Type ''{0}'', named by xsi:type on element ''{1}'', is not found." },
        { "" + NIL_NOT_EMPTY, "Element ''{1}'' is nil and must be empty, but contains ''{0}''." },
        { "" + IDREF_NOT_FOUND, "There is no ID ''{0}'' for an IDREF to name." },
        { "" + DUPLICATE_UNIQUE, "Duplicate unique value {0} for identity constraint ''{1}'' of element ''{2}''." },
        { "" + DUPLICATE_KEY, "Duplicate key value {0} for identity constraint ''{1}'' of element ''{2}''." },
        { "" + KEY_FIELD_MISSING, "Key ''{1}'' of element ''{2}'' has no value for field ''{0}''." },
        { "" + KEYREF_NOT_FOUND, "Key value {0} of keyref ''{1}'' is not found in element ''{2}''." },
    };

    //
    // ListResourceBundle methods
    //

    protected Object[][] getContents() {
        return CONTENTS;
    }

} // class XSMessagesBundle
