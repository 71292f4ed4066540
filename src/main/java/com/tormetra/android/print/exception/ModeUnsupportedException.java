/*
 * Checked exception with a fixed message for an unsupported connection mode.
 */
package com.tormetra.android.print.exception;

public class ModeUnsupportedException extends Exception {

    public ModeUnsupportedException() {
        super("This connection mode is not supported.");
    }
}
