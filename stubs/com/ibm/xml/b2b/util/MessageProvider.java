// Stand-in for the com.ibm.xml.b2b parser library: formats a domain's messages with
// java.util.ResourceBundle and java.text.MessageFormat.
package com.ibm.xml.b2b.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageProvider {

    //
    // Data
    //

    private final String fBundleName;

    //
    // Constructors
    //

    MessageProvider(String bundleName) {
        fBundleName = bundleName;
    }

    //
    // Methods
    //

    /** Formats the bundle's pattern for the key; a null locale means the default one. */
    public String createMessage(Locale locale, int key, Object[] args) {
        ResourceBundle bundle = ResourceBundle.getBundle(fBundleName,
            locale == null ? Locale.getDefault() : locale);
        return MessageFormat.format(bundle.getString(Integer.toString(key)), args);
    }

} // class MessageProvider
