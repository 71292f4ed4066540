package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Receives the device key given to the picker, and the name and address of the chosen device.
 */
public interface IBluetoothDevicePickListener {

    void onDevicePicked(String deviceKey, String deviceName, String deviceAddress);
}
