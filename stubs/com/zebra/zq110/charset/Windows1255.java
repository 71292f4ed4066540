/*
 * Stand-in for the ZQ110 SDK's charset Windows1255 (Windows code page 1255, Hebrew): hands on to
 * the JDK's windows-1255.
 */
package com.zebra.zq110.charset;

public class Windows1255 extends CodePageCharset {

    public Windows1255() {
        super("windows-1255");
    }
}
