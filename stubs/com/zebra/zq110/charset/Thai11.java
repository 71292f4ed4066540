/*
 * Stand-in for the ZQ110 SDK's charset Thai11 (Thai character code 11): hands on to the JDK's
 * TIS-620. The JDK has no charset for it: TIS-620, the Thai standard set, is the nearest.
 */
package com.zebra.zq110.charset;

public class Thai11 extends CodePageCharset {

    public Thai11() {
        super("TIS-620");
    }
}
