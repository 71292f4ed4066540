/*
 * Stand-in for the ZQ110 SDK's charset Cp857 (code page 857, Turkish): hands on to the JDK's
 * IBM857.
 */
package com.zebra.zq110.charset;

public class Cp857 extends CodePageCharset {

    public Cp857() {
        super("IBM857");
    }
}
