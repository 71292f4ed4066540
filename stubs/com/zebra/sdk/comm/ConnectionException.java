package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
