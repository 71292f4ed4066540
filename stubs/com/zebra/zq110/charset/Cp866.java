/*
 * Stand-in for the ZQ110 SDK's charset Cp866 (code page 866, Cyrillic 2): hands on to the JDK's
 * IBM866.
 */
package com.zebra.zq110.charset;

public class Cp866 extends CodePageCharset {

    public Cp866() {
        super("IBM866");
    }
}
