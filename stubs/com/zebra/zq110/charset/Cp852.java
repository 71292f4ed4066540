/*
 * Stand-in for the ZQ110 SDK's charset Cp852 (code page 852, Latin 2): hands on to the JDK's
 * IBM852.
 */
package com.zebra.zq110.charset;

public class Cp852 extends CodePageCharset {

    public Cp852() {
        super("IBM852");
    }
}
