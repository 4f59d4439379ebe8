// Stand-in for the com.ibm.xml.b2b parser library: a Validator that also checks unique, key and
// keyref.
package com.ibm.xml.b2b.val.xs.grammar;

import com.ibm.xml.b2b.scan.DocumentScannerSupport;
import com.ibm.xml.b2b.util.entity.ParsedEntityFactory;
import com.ibm.xml.b2b.val.xs.scan.EventScanner;

public class IDCValidator extends Validator {

    public IDCValidator(EventScanner scanner, DocumentScannerSupport entityState,
                        ParsedEntityFactory entityFactory) {
        super(scanner, entityState, entityFactory);
    }

} // class IDCValidator
