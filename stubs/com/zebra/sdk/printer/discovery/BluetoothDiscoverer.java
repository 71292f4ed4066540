package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zebra.sdk.comm.ConnectionException;

import java.util.Set;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry). The stand-in reports each Bluetooth device bonded with this one as a printer,
 * before findPrinters returns.
 */
public class BluetoothDiscoverer {

    public static void findPrinters(Context context, DiscoveryHandler handler) throws ConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new ConnectionException("No Bluetooth on this device");
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                handler.foundPrinter(new DiscoveredPrinter(device.getAddress()));
            }
        }
        handler.discoveryFinished();
    }
}
