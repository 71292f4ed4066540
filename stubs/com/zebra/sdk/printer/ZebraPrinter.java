package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): a printer on a connection.
 */
public interface ZebraPrinter extends GraphicsUtil {

    PrinterStatus getCurrentStatus() throws ConnectionException;
}
