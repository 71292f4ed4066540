/*
 * Stand-in for the ZQ110 SDK's charset Thai16 (Thai character code 16): hands on to the JDK's
 * TIS-620. The JDK has no charset for it: TIS-620, the Thai standard set, is the nearest.
 */
package com.zebra.zq110.charset;

public class Thai16 extends CodePageCharset {

    public Thai16() {
        super("TIS-620");
    }
}
