package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Manager, welcher von einem BluetoothConnector benachrichtigt wird.
 */
public interface IBluetoothManager {
    default BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    default void cancelDiscovery() {
        getAdapter().cancelDiscovery();
    }

    /**
     * One whole message, without its ending CR.
     */
    void onDataReceived(BluetoothConnector connector, byte[] data);
    void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState);
}
