/*
 * Stand-in for the ZQ110 SDK's charset Cp865 (code page 865, Nordic): hands on to the JDK's
 * IBM865.
 */
package com.zebra.zq110.charset;

public class Cp865 extends CodePageCharset {

    public Cp865() {
        super("IBM865");
    }
}
