/*
 * Stand-in for the ZQ110 SDK's charset Windows1253 (Windows code page 1253, Greek): hands on to
 * the JDK's windows-1253.
 */
package com.zebra.zq110.charset;

public class Windows1253 extends CodePageCharset {

    public Windows1253() {
        super("windows-1253");
    }
}
