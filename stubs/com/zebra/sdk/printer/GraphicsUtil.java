package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageI;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): stores images on a printer.
 */
public interface GraphicsUtil {

    void storeImage(String fileName, ZebraImageI image, int width, int height) throws ConnectionException, ZebraIllegalArgumentException;
}
