package com.zebra.sdk.graphics;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): an image to send to a printer.
 */
public interface ZebraImageI {

    int getWidth();

    int getHeight();

    /** Rows of (width + 7) / 8 bytes, the leftmost pixel in the highest bit, 1 for dark. */
    byte[] getMonochromeRows();
}
