/*
 * Stand-in for the ZQ110 SDK's charset Cp864 (code page 864, Arabic): hands on to the JDK's
 * IBM864.
 */
package com.zebra.zq110.charset;

public class Cp864 extends CodePageCharset {

    public Cp864() {
        super("IBM864");
    }
}
