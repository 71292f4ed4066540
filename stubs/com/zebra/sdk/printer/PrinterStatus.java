package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public class PrinterStatus {

    public final boolean isReadyToPrint;

    PrinterStatus(boolean isReadyToPrint) {
        this.isReadyToPrint = isReadyToPrint;
    }
}
