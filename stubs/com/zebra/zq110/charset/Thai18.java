/*
 * Stand-in for the ZQ110 SDK's charset Thai18 (Thai character code 18): hands on to the JDK's
 * TIS-620. The JDK has no charset for it: TIS-620, the Thai standard set, is the nearest.
 */
package com.zebra.zq110.charset;

public class Thai18 extends CodePageCharset {

    public Thai18() {
        super("TIS-620");
    }
}
