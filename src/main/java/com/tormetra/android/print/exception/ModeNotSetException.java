/*
 * Checked exception with a fixed message for when no connection mode was chosen.
 */
package com.tormetra.android.print.exception;

public class ModeNotSetException extends Exception {

    public ModeNotSetException() {
        super("No connection mode has been chosen.");
    }
}
