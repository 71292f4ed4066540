package com.tormetra.android.print.exception;

/**
 * Wraps whatever went wrong while a helper talked to its printer.
 */
public class PrintException extends Exception {

    public PrintException(Throwable cause) {
        super(cause);
    }
}
