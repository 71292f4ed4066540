package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Receives the name, display text and address of a chosen device.
 */
public interface IBluetoothDevicePickListener {

    void onDevicePicked(String deviceName, String deviceDisplay, String deviceAddress);
}
