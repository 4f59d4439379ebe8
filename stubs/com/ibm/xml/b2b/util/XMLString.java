// Stand-in for the com.ibm.xml.b2b parser library: a span of bytes.
package com.ibm.xml.b2b.util;

public class XMLString {

    public byte[] bytes;
    public int offset;
    /** 0 while the span is not filled. */
    public int endOffset;

} // class XMLString
