package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Intended to be implemented by activities or fragments
 * that are interested in bluetooth changes.
 */
public interface IBluetoothConnectionListener {
    /**
     * Connection state callbacks. Each one passes the name and address of the device concerned.
     */
    void onConnected(String deviceName, String deviceAddress);
    void onListen(String deviceName, String deviceAddress);
    void onConnecting(String deviceName, String deviceAddress);
    void onDisconnected(String deviceName, String deviceAddress);
    void onConnectionFailed(String deviceName, String deviceAddress);
    void onConnectionLost(String deviceName, String deviceAddress);
}
