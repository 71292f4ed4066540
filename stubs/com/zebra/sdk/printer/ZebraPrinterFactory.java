package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageI;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry). The stand-in printer is ready whenever its connection is open.
 */
public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(PrinterLanguage language, final Connection connection) {
        return new ZebraPrinter() {
            @Override
            public PrinterStatus getCurrentStatus() {
                return new PrinterStatus(connection.isConnected());
            }

            /** Sends the image's 1-bit rows as a file of that name, at most width by height dots. */
            @Override
            public void storeImage(String fileName, ZebraImageI image, int width, int height) throws ConnectionException, ZebraIllegalArgumentException {
                if (width <= 0 || height <= 0 || image.getWidth() > width || image.getHeight() > height) {
                    throw new ZebraIllegalArgumentException("Image does not fit " + width + "x" + height);
                }
                connection.write(String.format("! DF %s %d %d\r\n", fileName, (image.getWidth() + 7) / 8, image.getHeight()).getBytes());
                connection.write(image.getMonochromeRows());
            }
        };
    }
}
