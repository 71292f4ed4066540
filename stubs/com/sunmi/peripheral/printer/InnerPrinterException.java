package com.sunmi.peripheral.printer;

/**
 * Stand-in for the Sunmi printer library's bind failure (the library is not served by any
 * registry).
 */
public class InnerPrinterException extends Exception {

    public InnerPrinterException(String message) {
        super(message);
    }
}
