// Stand-in for the com.ibm.xml.b2b parser library: a schema's declarations, kept in Xerces 2.5's
// grammars, with its content models and substitution groups.
package com.ibm.xml.b2b.val.xs.grammar;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SubstitutionGroupHandler;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.impl.xs.models.CMBuilder;
import org.apache.xerces.impl.xs.models.CMNodeFactory;
import org.apache.xerces.impl.xs.psvi.XSTypeDefinition;

public class Grammar {

    //
    // Data
    //

    /** True when an element declaration of the schema has an identity constraint. */
    public boolean isIdConstraint;

    /** The schema's grammars by namespace; empty for a grammar that declares nothing. */
    final XSGrammarBucket fBucket = new XSGrammarBucket();

    /** Matches substitution group members through the bucket's global declarations. */
    final SubstitutionGroupHandler fSubGroups = new SubstitutionGroupHandler(fBucket);

    /** Builds each complex type's content model, which the type then keeps. */
    final CMBuilder fCMBuilder = new CMBuilder(new CMNodeFactory());

    //
    // Methods
    //

    XSElementDecl getElement(String uri, String name) {
        SchemaGrammar grammar = fBucket.getGrammar(uri);
        return grammar == null ? null : grammar.getGlobalElementDecl(name);
    }

    XSTypeDefinition getType(String uri, String name) {
        SchemaGrammar grammar = fBucket.getGrammar(uri);
        return grammar == null ? null : grammar.getGlobalTypeDecl(name);
    }

} // class Grammar
