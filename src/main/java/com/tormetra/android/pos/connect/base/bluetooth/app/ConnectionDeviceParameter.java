/*
 * A mutable holder for one device address plus its connection and data listeners, passed to the
 * connect methods of BluetoothActivityExtension. Both listener collections stay null until they
 * are set or first added to.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothConnectionListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDataListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class to save/get type-safe method-arguments with data concerning Bluetooth-device-connections
 */
public class ConnectionDeviceParameter {

    private String deviceAddress;

    private Collection<IBluetoothConnectionListener> connectionListeners;

    private Collection<IBluetoothDataListener> dataListeners;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public Collection<IBluetoothConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    /**
     * Stores the caller's collection itself, not a copy. Later adds through this object, or
     * through the extension's dialog connect, therefore change the caller's collection.
     */
    public void setConnectionListeners(Collection<IBluetoothConnectionListener> connectionListeners) {
        this.connectionListeners = connectionListeners;
    }

    public void addConnectionListener(IBluetoothConnectionListener connectionListener) {
        // The first add creates an ArrayList, so adding works whether or not a collection was set.
        // A set collection that rejects add, such as an unmodifiable one, throws instead.
        if(this.connectionListeners == null) {
            this.connectionListeners = new ArrayList<>();
        }
        this.connectionListeners.add(connectionListener);
    }

    public Collection<IBluetoothDataListener> getDataListeners() {
        return dataListeners;
    }

    public void setDataListeners(Collection<IBluetoothDataListener> dataListeners) {
        this.dataListeners = dataListeners;
    }

    public void addDataListener(IBluetoothDataListener dataListener) {
        if(this.dataListeners == null) {
            this.dataListeners = new ArrayList<IBluetoothDataListener>();
        }
        this.dataListeners.add(dataListener);
    }

}
