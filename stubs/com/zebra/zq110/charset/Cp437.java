/*
 * Stand-in for the ZQ110 SDK's charset Cp437 (code page 437, U.S.A. and standard Europe): hands on
 * to the JDK's IBM437.
 */
package com.zebra.zq110.charset;

public class Cp437 extends CodePageCharset {

    public Cp437() {
        super("IBM437");
    }
}
