package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;

import java.util.HashMap;
import java.util.Map;

import standin.PrinterRecord;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): a Bluetooth link to the printer at an address. The printer is not rebuilt: what is
 * written while the link is open is kept in record(address) for a run or a test to read back.
 */
public class BluetoothConnectionInsecure implements Connection {

    private static final Map<String, PrinterRecord> RECORDS = new HashMap<>();

    private final String address;
    private boolean open;

    public BluetoothConnectionInsecure(String address) {
        this.address = address;
    }

    /** What reached the printer at this address. */
    public static synchronized PrinterRecord record(String address) {
        PrinterRecord record = RECORDS.get(address);
        if (record == null) {
            record = new PrinterRecord();
            RECORDS.put(address, record);
        }
        return record;
    }

    @Override
    public void open() throws ConnectionException {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new ConnectionException("Not a Bluetooth address: " + address);
        }
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!open) {
            throw new ConnectionException("Connection to " + address + " is not open");
        }
        record(address).write(data);
    }

    @Override
    public boolean isConnected() {
        return open;
    }
}
