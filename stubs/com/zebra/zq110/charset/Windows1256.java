/*
 * Stand-in for the ZQ110 SDK's charset Windows1256 (Windows code page 1256, Arabic): hands on to
 * the JDK's windows-1256.
 */
package com.zebra.zq110.charset;

public class Windows1256 extends CodePageCharset {

    public Windows1256() {
        super("windows-1256");
    }
}
