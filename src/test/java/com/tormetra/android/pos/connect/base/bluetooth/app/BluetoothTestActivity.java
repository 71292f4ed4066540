/*
 * Minimal host activity that owns a BluetoothActivityExtension and keeps the last pick, as key,
 * name and address joined by spaces, for the picker test.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.app.Activity;

import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDevicePickListener;

/**
 * A host activity as a user of the Bluetooth base writes one.
 */
public class BluetoothTestActivity extends Activity implements IBluetoothActivity, IBluetoothDevicePickListener {

    private final BluetoothActivityExtension<BluetoothTestActivity> extension = new BluetoothActivityExtension<>(this);
    String picked;

    @Override
    public BluetoothActivityExtension getBluetoothExtension() {
        return extension;
    }

    @Override
    public void onDevicePicked(String deviceKey, String deviceName, String deviceAddress) {
        // Overwritten on each pick; null until the first.
        picked = deviceKey + " " + deviceName + " " + deviceAddress;
    }
}
