/*
 * Stand-in for the ZQ110 SDK's charset KhmerCambodia (the Khmer code page): hands on to the JDK's
 * US-ASCII. The JDK has no charset for it: none has Khmer letters, so the nearest is US-ASCII, the
 * part the code page shares with the others; Khmer letters become '?'.
 */
package com.zebra.zq110.charset;

public class KhmerCambodia extends CodePageCharset {

    public KhmerCambodia() {
        super("US-ASCII");
    }
}
