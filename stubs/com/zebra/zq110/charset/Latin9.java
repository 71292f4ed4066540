/*
 * Stand-in for the ZQ110 SDK's charset Latin9 (Latin 9): hands on to the JDK's ISO-8859-15.
 */
package com.zebra.zq110.charset;

public class Latin9 extends CodePageCharset {

    public Latin9() {
        super("ISO-8859-15");
    }
}
