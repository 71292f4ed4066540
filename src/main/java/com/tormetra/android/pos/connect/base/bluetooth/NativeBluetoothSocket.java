/*
 * A pass-through wrapper: each interface call goes straight to the socket it holds.
 * FallbackBluetoothSocket therefore only builds a different socket and passes it to this
 * constructor.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands every call to the given socket.
 */
public class NativeBluetoothSocket implements IBluetoothSocketWrapper {

    /**
     * Set once in the constructor. A null socket shows up only when a method is first called.
     */
    private final BluetoothSocket socket;

    public NativeBluetoothSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void connect() throws IOException {
        // BluetoothSocket.connect blocks until the link is up or throws IOException.
        socket.connect();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public BluetoothSocket getUnderlyingSocket() {
        return socket;
    }
}
