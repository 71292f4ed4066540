/*
 * Checked exception with a fixed message for when no printer was chosen.
 */
package com.tormetra.android.print.exception;

public class PrinterNotSetException extends Exception {

    public PrinterNotSetException() {
        super("No printer has been chosen.");
    }
}
