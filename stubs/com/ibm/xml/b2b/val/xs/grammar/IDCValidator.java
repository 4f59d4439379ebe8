// Stand-in for the com.ibm.xml.b2b parser library: a Validator that also checks unique, key and
// keyref, on the selector and field paths that Xerces 2.5 has parsed.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.msg.XSMessagesBundle;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamConstants;

import org.apache.xerces.impl.xpath.XPath.Axis;
import org.apache.xerces.impl.xpath.XPath.LocationPath;
import org.apache.xerces.impl.xpath.XPath.NodeTest;
import org.apache.xerces.impl.xpath.XPath.Step;
import org.apache.xerces.impl.xs.identity.IdentityConstraint;
import org.apache.xerces.impl.xs.identity.KeyRef;

public class IDCValidator extends Validator {

    //
    // Data
    //

    // namespace and local name of the open elements
    private final List<String[]> fNames = new ArrayList<String[]>();
    // constraints of the open elements, and those whose elements have ended
    private final List<Scope> fScopes = new ArrayList<Scope>(), fEnded = new ArrayList<Scope>();
    // selected elements still open
    private final List<Tuple> fTuples = new ArrayList<Tuple>();
    // text since the last start tag
    private final StringBuilder fText = new StringBuilder();

    //
    // Constructors
    //

    public IDCValidator(EventScanner scanner, DocumentScannerSupport entityState,
                        ParsedEntityFactory entityFactory) {
        super(scanner, entityState, entityFactory);
    }

    //
    // Methods
    //

    public void initialize() {
        super.initialize();
        fNames.clear();
        fScopes.clear();
        fEnded.clear();
        fTuples.clear();
    }

    public int nextEvent() {
        int type = super.nextEvent();
        int depth = fNames.size();
        if (type == XMLStreamConstants.START_ELEMENT) {
            fNames.add(new String[] { fScanner.getNamespaceURI(), fScanner.getLocalName() });
            fText.setLength(0);
            IdentityConstraint[] ics = fCurrentDecl == null ? null : fCurrentDecl.getIDConstraints();
            for (int i = 0; ics != null && i < ics.length; i++) {
                fScopes.add(new Scope(ics[i], depth + 1, fEnded.size()));
            }
            for (Scope s : fScopes) {
                for (LocationPath p : s.fIC.getSelector().getXPath().getLocationPaths()) {
                    if (matches(p.steps, p.steps.length, s.fDepth)) {
                        fTuples.add(new Tuple(s, depth + 1));
                        break;
                    }
                }
            }
            setFields(true);
        }
        else if (type == XMLStreamConstants.END_ELEMENT) {
            setFields(false);
            for (int i = fTuples.size(); --i >= 0 && fTuples.get(i).fDepth == depth; ) {
                Scope s = fTuples.get(i).fScope;
                boolean key = s.fIC.getCategory() == IdentityConstraint.IC_KEY;
                List<String> v = Arrays.asList(fTuples.remove(i).fValues);
                if (v.contains(null)) {
                    if (key) {
                        report(XSMessagesBundle.KEY_FIELD_MISSING, s.fIC.getFieldAt(v.indexOf(null)), s);
                    }
                }
                else if (!s.fValues.add(v) && !(s.fIC instanceof KeyRef)) {
                    report(key ? XSMessagesBundle.DUPLICATE_KEY : XSMessagesBundle.DUPLICATE_UNIQUE, v, s);
                }
            }
            // a keyref looks for its values among the keys that ended within its element
            int n = fEnded.size();
            for (int i = fScopes.size(); --i >= 0 && fScopes.get(i).fDepth == depth; ) {
                fEnded.add(fScopes.remove(i));
            }
            for (Scope r : fEnded.subList(n, fEnded.size())) {
                for (List<String> v : r.fValues) {
                    if (r.fIC instanceof KeyRef && fEnded.subList(r.fMark, fEnded.size()).stream()
                            .noneMatch(s -> s.fIC == ((KeyRef)r.fIC).getKey() && s.fValues.contains(v))) {
                        report(XSMessagesBundle.KEYREF_NOT_FOUND, v, r);
                    }
                }
            }
            fNames.remove(depth - 1);
        }
        else if (type == XMLStreamConstants.CHARACTERS) {
            fText.append(fScanner.getText());
        }
        return type;
    }

    // Fields that match the current element take its attribute at its start, its text at its end.
    private void setFields(boolean start) {
        for (Tuple t : fTuples) {
            for (int i = 0; i < t.fValues.length; i++) {
                for (LocationPath p : t.fScope.fIC.getFieldAt(i).getXPath().getLocationPaths()) {
                    int n = p.steps.length;
                    NodeTest a = p.steps[n - 1].axis.type == Axis.ATTRIBUTE ? p.steps[--n].nodeTest : null;
                    String v = start != (a != null) || !matches(p.steps, n, t.fDepth) ? null
                        : start ? fScanner.getAttributeValue(ns(a.name.uri), a.name.localpart) : fText.toString();
                    if (v != null) {
                        t.fValues[i] = v.trim().replaceAll("\\s+", " ");
                    }
                }
            }
        }
    }

    // True when steps[0..n) (. or .//, then child steps) lead from depth base to the current element.
    private boolean matches(Step[] steps, int n, int base) {
        int depth = fNames.size();
        while (--n >= 0 && steps[n].axis.type == Axis.CHILD) {
            String[] name = fNames.get(--depth);
            if (depth < base || !test(steps[n].nodeTest, name[0], name[1])) {
                return false;
            }
        }
        return depth == base || depth > base && n >= 0 && steps[n].axis.type == Axis.DESCENDANT;
    }

    private static boolean test(NodeTest t, String uri, String localName) {
        return t.type == NodeTest.WILDCARD
            || t.name.localpart.equals(localName) && ns(t.name.uri).equals(ns(uri));
    }

    private static String ns(String uri) {
        return uri == null ? "" : uri;
    }

    private void report(int key, Object arg, Scope s) {
        reportError(key, new Object[] { arg, s.fIC.getIdentityConstraintName(), s.fIC.getElementName() });
    }

    //
    // Classes
    //

    // One constraint in one instance of its element, with the value tuples it has taken.
    static class Scope {
        final IdentityConstraint fIC;
        final int fDepth, fMark; // fMark: the size of fEnded at the start
        final Set<List<String>> fValues = new HashSet<List<String>>();

        Scope(IdentityConstraint ic, int depth, int mark) {
            fIC = ic;
            fDepth = depth;
            fMark = mark;
        }
    }

    // The field values of one selected element, null until found.
    static class Tuple {
        final Scope fScope;
        final int fDepth;
        final String[] fValues;

        Tuple(Scope scope, int depth) {
            fScope = scope;
            fDepth = depth;
            fValues = new String[scope.fIC.getFieldCount()];
        }
    }

} // class IDCValidator
