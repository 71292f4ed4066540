/*
 * Checked exception with a fixed message for an unsupported printer number.
 */
package com.tormetra.android.print.exception;

public class PrinterUnsupportedException extends Exception {

    public PrinterUnsupportedException() {
        super("This printer number is not supported.");
    }
}
