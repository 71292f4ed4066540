package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): the kind of service a discovery found.
 */
public enum ConnectionChannel {
    PRINTING_CHANNEL
}
