/*
 * Stand-in for the ZQ110 SDK's charset Katakana (the Katakana code page): hands on to the JDK's
 * JIS_X0201.
 */
package com.zebra.zq110.charset;

public class Katakana extends CodePageCharset {

    public Katakana() {
        super("JIS_X0201");
    }
}
