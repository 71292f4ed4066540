package com.zebra.sdk.device;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public class ZebraIllegalArgumentException extends Exception {

    public ZebraIllegalArgumentException(String message) {
        super(message);
    }
}
