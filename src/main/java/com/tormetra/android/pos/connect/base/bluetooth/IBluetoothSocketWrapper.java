/*
 * Lets BluetoothConnector use NativeBluetoothSocket or FallbackBluetoothSocket, which goes to
 * RFCOMM channel 1, through one set of calls.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The socket a BluetoothConnector talks through.
 */
public interface IBluetoothSocketWrapper {
    InputStream getInputStream() throws IOException;
    OutputStream getOutputStream() throws IOException;
    void connect() throws IOException;
    void close() throws IOException;
    /**
     * Gives access to the wrapped Android socket for calls this interface lacks.
     */
    BluetoothSocket getUnderlyingSocket();
}
