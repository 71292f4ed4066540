/*
 * Stand-in for the ZQ110 SDK's charset Windows1254 (Windows code page 1254, Turkish): hands on to
 * the JDK's windows-1254.
 */
package com.zebra.zq110.charset;

public class Windows1254 extends CodePageCharset {

    public Windows1254() {
        super("windows-1254");
    }
}
