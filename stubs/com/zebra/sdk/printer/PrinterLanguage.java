package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public enum PrinterLanguage {
    CPCL
}
