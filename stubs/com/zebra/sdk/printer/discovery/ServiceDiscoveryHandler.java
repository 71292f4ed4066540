package com.zebra.sdk.printer.discovery;

import com.zebra.sdk.comm.ConnectionChannel;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public interface ServiceDiscoveryHandler {

    void foundService(ConnectionChannel channel);
}
