package com.dravalor.port.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;

import standin.PrinterRecord;

/**
 * Stand-in for the Dravalor printer SDK's Bluetooth port (the SDK is not served by any
 * registry). The printer is not rebuilt: connecting makes the device at that address the
 * port's printer, and what ESCPOSPrinter sends to it is kept in record() for a run or a test to
 * read back.
 */
public class BluetoothPort {

    private static final BluetoothPort INSTANCE = new BluetoothPort();

    private final PrinterRecord record = new PrinterRecord();
    private String connectedAddress;

    public static BluetoothPort getInstance() {
        return INSTANCE;
    }

    public boolean isValidAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public synchronized void connect(BluetoothDevice device) throws IOException {
        if (!isValidAddress(device.getAddress())) {
            throw new IOException("Not a Bluetooth address: " + device.getAddress());
        }
        connectedAddress = device.getAddress();
    }

    public synchronized void disconnect() {
        connectedAddress = null;
        notifyAll();
    }

    public synchronized boolean isConnected() {
        return connectedAddress != null;
    }

    /**
     * What reached the connected printer. Writing without a connection throws
     * IllegalStateException.
     */
    public synchronized PrinterRecord record() {
        if (!isConnected()) {
            throw new IllegalStateException("Bluetooth port not connected");
        }
        return record;
    }
}
