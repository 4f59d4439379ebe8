// Stand-in for the com.ibm.xml.b2b parser library: turns Xerces 2.5's XSModel into a Grammar.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.util.SymbolTable;
import com.ibm.xml.b2b.val.xs.util.SymbolMatcher;

import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.psvi.XSComplexTypeDefinition;
import org.apache.xerces.impl.xs.psvi.XSConstants;
import org.apache.xerces.impl.xs.psvi.XSElementDeclaration;
import org.apache.xerces.impl.xs.psvi.XSModel;
import org.apache.xerces.impl.xs.psvi.XSModelGroup;
import org.apache.xerces.impl.xs.psvi.XSNamedMap;
import org.apache.xerces.impl.xs.psvi.XSObject;
import org.apache.xerces.impl.xs.psvi.XSObjectList;
import org.apache.xerces.impl.xs.psvi.XSParticle;

public class Converter {

    //
    // Methods
    //

    /** A null model, from a failed preparse, gives a grammar that declares nothing. */
    public Grammar convert(XSModel model, SymbolMatcher matcher, SymbolTable symbolTable,
                           Object options, Object pool) {
        Grammar grammar = new Grammar();
        if (model == null) {
            return grammar;
        }
        for (int i = 0; i < model.getNamespaceItems().getLength(); i++) {
            grammar.fBucket.putGrammar((SchemaGrammar)model.getNamespaceItems().item(i));
        }
        // local declarations are reached through the global elements and types
        Set<Object> seen = new HashSet<>();
        for (short kind = XSConstants.ELEMENT_DECLARATION; kind <= XSConstants.TYPE_DEFINITION; kind++) {
            XSNamedMap components = model.getComponents(kind);
            for (int i = 0; i < components.getLength(); i++) {
                grammar.isIdConstraint |= hasIdConstraint(components.item(i), seen);
            }
        }
        return grammar;
    } // convert(XSModel,SymbolMatcher,SymbolTable,Object,Object):Grammar

    /** Walks an element, type, particle or model group; each complex type once. */
    private boolean hasIdConstraint(XSObject object, Set<Object> seen) {
        if (object instanceof XSParticle) {
            return hasIdConstraint(((XSParticle)object).getTerm(), seen);
        }
        if (object instanceof XSElementDeclaration) {
            XSElementDeclaration element = (XSElementDeclaration)object;
            return element.getIdentityConstraints().getLength() > 0
                || hasIdConstraint(element.getTypeDefinition(), seen);
        }
        if (object instanceof XSComplexTypeDefinition) {
            return seen.add(object)
                && hasIdConstraint(((XSComplexTypeDefinition)object).getParticle(), seen);
        }
        if (object instanceof XSModelGroup) {
            XSObjectList particles = ((XSModelGroup)object).getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                if (hasIdConstraint(particles.item(i), seen)) {
                    return true;
                }
            }
        }
        return false;
    } // hasIdConstraint(XSObject,Set):boolean

} // class Converter
