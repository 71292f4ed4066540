/*
 * Stand-in for the ZQ110 SDK's charset Cp858 (code page 858, multilingual with the euro sign):
 * hands on to the JDK's IBM00858.
 */
package com.zebra.zq110.charset;

public class Cp858 extends CodePageCharset {

    public Cp858() {
        super("IBM00858");
    }
}
