package com.tormetra.android.pos.connect.base.bluetooth;

/**
 * Polled by ConnectionProgressDialogTask until the device is connected.
 */
public interface IBluetoothConnectionChecker {
    boolean isDeviceConnected(String deviceAddress);
}
