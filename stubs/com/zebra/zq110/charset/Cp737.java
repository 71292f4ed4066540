/*
 * Stand-in for the ZQ110 SDK's charset Cp737 (code page 737, Greek): hands on to the JDK's
 * x-IBM737.
 */
package com.zebra.zq110.charset;

public class Cp737 extends CodePageCharset {

    public Cp737() {
        super("x-IBM737");
    }
}
