/*
 * Stand-in for the ZQ110 SDK's charset Cp775 (code page 775, Baltic): hands on to the JDK's
 * IBM775.
 */
package com.zebra.zq110.charset;

public class Cp775 extends CodePageCharset {

    public Cp775() {
        super("IBM775");
    }
}
