/*
 * Stand-in for the ZQ110 SDK's charset Cp863 (code page 863, Canadian French): hands on to the
 * JDK's IBM863.
 */
package com.zebra.zq110.charset;

public class Cp863 extends CodePageCharset {

    public Cp863() {
        super("IBM863");
    }
}
