// Stand-in for the com.ibm.xml.b2b parser library: the reporter that parsers and validators report to.
package com.ibm.xml.b2b.util;

public interface ErrorReporter {

    public void reportWarning(String domain, int key, Object[] args);

    public void reportRecoverableError(String domain, int key, Object[] args);

    public void reportFatalError(String domain, int key, Object[] args);

} // interface ErrorReporter
