// Stand-in for the com.ibm.xml.b2b parser library: the message providers by domain.
package com.ibm.xml.b2b.util;

import java.util.Hashtable;

public class MessageProviderRegistry {

    //
    // Data
    //

    private static final Hashtable fProviders = new Hashtable();

    //
    // Methods
    //

    public static void register(String domain, String bundleName) {
        fProviders.put(domain, new MessageProvider(bundleName));
    }

    public static MessageProvider getMessageProvider(String domain) {
        return (MessageProvider)fProviders.get(domain);
    }

} // class MessageProviderRegistry
