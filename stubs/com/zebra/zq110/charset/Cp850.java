/*
 * Stand-in for the ZQ110 SDK's charset Cp850 (code page 850, multilingual): hands on to the JDK's
 * IBM850.
 */
package com.zebra.zq110.charset;

public class Cp850 extends CodePageCharset {

    public Cp850() {
        super("IBM850");
    }
}
