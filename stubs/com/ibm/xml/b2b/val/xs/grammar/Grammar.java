// Stand-in for the com.ibm.xml.b2b parser library: a schema's declarations, from Xerces's XSModel.
package com.ibm.xml.b2b.val.xs.grammar;

public class Grammar {

    /** True when an element declaration of the schema has an identity constraint. */
    public boolean isIdConstraint;

} // class Grammar
