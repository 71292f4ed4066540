package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): a link to a printer.
 */
public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    boolean isConnected();
}
