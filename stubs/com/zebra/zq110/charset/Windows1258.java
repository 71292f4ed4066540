/*
 * Stand-in for the ZQ110 SDK's charset Windows1258 (Windows code page 1258, Vietnamese): hands on
 * to the JDK's windows-1258.
 */
package com.zebra.zq110.charset;

public class Windows1258 extends CodePageCharset {

    public Windows1258() {
        super("windows-1258");
    }
}
