/*
 * Stand-in for the ZQ110 SDK's charset Cp860 (code page 860, Portuguese): hands on to the JDK's
 * IBM860.
 */
package com.zebra.zq110.charset;

public class Cp860 extends CodePageCharset {

    public Cp860() {
        super("IBM860");
    }
}
