/*
 * Stand-in for the ZQ110 SDK's charset Windows1251 (Windows code page 1251, Cyrillic): hands on to
 * the JDK's windows-1251.
 */
package com.zebra.zq110.charset;

public class Windows1251 extends CodePageCharset {

    public Windows1251() {
        super("windows-1251");
    }
}
