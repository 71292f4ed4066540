/*
 * Stand-in for the ZQ110 SDK's charset Cp855 (code page 855, Cyrillic): hands on to the JDK's
 * IBM855.
 */
package com.zebra.zq110.charset;

public class Cp855 extends CodePageCharset {

    public Cp855() {
        super("IBM855");
    }
}
