/*
 * Stand-in for the shared part of the ZQ110 SDK's code page charsets (com.zebra.zq110.charset),
 * which no registry serves: each one is named after the JDK charset of its code page and hands
 * encoding and decoding on to it.
 */
package com.zebra.zq110.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

abstract class CodePageCharset extends Charset {

    private final Charset codePage;

    CodePageCharset(String jdkName) {
        super(jdkName, null);
        codePage = Charset.forName(jdkName);
    }

    @Override
    public boolean contains(Charset cs) {
        return codePage.contains(cs);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return codePage.newDecoder();
    }

    @Override
    public CharsetEncoder newEncoder() {
        return codePage.newEncoder();
    }
}
