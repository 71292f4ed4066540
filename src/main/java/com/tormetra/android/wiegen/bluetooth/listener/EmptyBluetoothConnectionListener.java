/*
 * Implements every connection callback as a no-op, so subclasses override only the events they
 * handle, as ConnectionProgressDialogListener does with onConnectionLost.
 */
package com.tormetra.android.wiegen.bluetooth.listener;

/**
 * Abstract, so it is only used through a subclass.
 */
public abstract class EmptyBluetoothConnectionListener implements IBluetoothConnectionListener {

    @Override
    public void onConnected(String deviceName, String deviceAddress) {}

    @Override
    public void onListen(String deviceName, String deviceAddress) {}

    @Override
    public void onConnecting(String deviceName, String deviceAddress) {}

    @Override
    public void onDisconnected(String deviceName, String deviceAddress) {}

    @Override
    public void onConnectionFailed(String deviceName, String deviceAddress) {}

    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {}

}
