package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

import standin.PrinterRecord;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public class ZebraImageFactory {

    public static ZebraImageI getImage(final Bitmap bitmap) {
        return new ZebraImageI() {
            @Override
            public int getWidth() {
                return bitmap.getWidth();
            }

            @Override
            public int getHeight() {
                return bitmap.getHeight();
            }

            @Override
            public byte[] getMonochromeRows() {
                return PrinterRecord.monochrome(bitmap, 128);
            }
        };
    }
}
