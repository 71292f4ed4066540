/*
 * Stand-in for the ZQ110 SDK's charset Cp862 (code page 862, Hebrew): hands on to the JDK's
 * IBM862.
 */
package com.zebra.zq110.charset;

public class Cp862 extends CodePageCharset {

    public Cp862() {
        super("IBM862");
    }
}
