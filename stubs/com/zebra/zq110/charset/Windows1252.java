/*
 * Stand-in for the ZQ110 SDK's charset Windows1252 (Windows code page 1252, Latin 1): hands on to
 * the JDK's windows-1252.
 */
package com.zebra.zq110.charset;

public class Windows1252 extends CodePageCharset {

    public Windows1252() {
        super("windows-1252");
    }
}
