/*
 * Stand-in for the ZQ110 SDK's charset Cp928 (code page 928, Greek): hands on to the JDK's
 * ISO-8859-7. The JDK has no charset for it: ISO-8859-7 is the nearest, the Greek set that code
 * page 928 follows.
 */
package com.zebra.zq110.charset;

public class Cp928 extends CodePageCharset {

    public Cp928() {
        super("ISO-8859-7");
    }
}
