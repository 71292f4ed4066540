package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Second try of BluetoothConnector when connecting by service record fails: an RFCOMM socket to
 * channel 1 of the same device, made by the device's hidden createRfcommSocket(int).
 */
public class FallbackBluetoothSocket extends NativeBluetoothSocket {

    public FallbackBluetoothSocket(BluetoothSocket socket) throws IOException {
        super(createFallbackSocket(socket.getRemoteDevice()));
    }

    private static BluetoothSocket createFallbackSocket(BluetoothDevice device) throws IOException {
        try {
            return (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
