package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry).
 */
public interface DiscoveryHandler {

    void foundPrinter(DiscoveredPrinter printer);

    void discoveryFinished();

    void discoveryError(String message);
}
