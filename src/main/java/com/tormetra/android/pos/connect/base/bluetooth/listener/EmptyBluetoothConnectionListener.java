/*
 * Supplies no-op bodies for the six connection callbacks: connected, listening, connecting,
 * disconnected, failed and lost. Subclasses such as ConnectionProgressDialogListener then override
 * only the events they react to.
 */
package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Base class with empty callbacks, so subclasses only implement the methods they are interested in
 */
public abstract class EmptyBluetoothConnectionListener implements IBluetoothConnectionListener {

    public EmptyBluetoothConnectionListener(){
        super();
    }

    @Override
    public void onConnected(String deviceName, String deviceAddress) {

    }

    @Override
    public void onListen(String deviceName, String deviceAddress) {

    }
    @Override
    public void onConnecting(String deviceName, String deviceAddress) {

    }

    @Override
    public void onDisconnected(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnectionFailed(String deviceName, String deviceAddress) {

    }

    /**
     * ConnectionProgressDialogListener overrides this callback to start its progress dialog.
     */
    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {

    }
}
