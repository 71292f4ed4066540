/*
 * Stand-in for the ZQ110 SDK's charset Windows1257 (Windows code page 1257, Baltic): hands on to
 * the JDK's windows-1257.
 */
package com.zebra.zq110.charset;

public class Windows1257 extends CodePageCharset {

    public Windows1257() {
        super("windows-1257");
    }
}
