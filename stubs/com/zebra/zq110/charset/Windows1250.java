/*
 * Stand-in for the ZQ110 SDK's charset Windows1250 (Windows code page 1250, Central European):
 * hands on to the JDK's windows-1250.
 */
package com.zebra.zq110.charset;

public class Windows1250 extends CodePageCharset {

    public Windows1250() {
        super("windows-1250");
    }
}
