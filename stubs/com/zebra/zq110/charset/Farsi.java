/*
 * Stand-in for the ZQ110 SDK's charset Farsi (the Farsi code page): hands on to the JDK's
 * x-IBM1098.
 */
package com.zebra.zq110.charset;

public class Farsi extends CodePageCharset {

    public Farsi() {
        super("x-IBM1098");
    }
}
