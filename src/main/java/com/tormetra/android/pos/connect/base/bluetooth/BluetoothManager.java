/*
 * Tracks client Bluetooth connections, keeping one BluetoothConnector per device address that
 * connectDevice creates on first use and reuses afterwards. getInstance hands out one shared
 * instance. Paired-device lookups read the default adapter's bonded set on every call and cache
 * nothing. Listener collections are stored per address. Connectors call back onDataReceived and
 * onConnectionStateChanged, which find those collections by the connector's address and pass each
 * event to every listener in them. Removing a listener collection silences that address but leaves
 * its connection as it is.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;

import com.tormetra.android.pos.connect.base.bluetooth.app.BluetoothDeviceListActivity;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothConnectionListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDataListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paired devices and the client connections to them: one BluetoothConnector per device address,
 * whose states and messages reach the listeners set for that address.
 */
public class BluetoothManager implements IBluetoothManager {

    /**
     * Created under the class lock the first time getInstance is called.
     */
    private static BluetoothManager INSTANCE;

    /**
     * Keyed by device address. Nothing here removes an entry, so after a disconnect the same
     * connector is reused by the next connectDevice.
     */
    private final Map<String, BluetoothConnector> connectors = new ConcurrentHashMap<>();
    /**
     * Each address's collection is replaced as a whole by setConnectionListeners and is never
     * merged.
     */
    private final Map<String, Collection<IBluetoothConnectionListener>> connectionListeners = new ConcurrentHashMap<>();
    private final Map<String, Collection<IBluetoothDataListener>> dataListeners = new ConcurrentHashMap<>();

    /**
     * The method is synchronized, so two threads calling it at once still get one instance.
     */
    public static synchronized BluetoothManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothManager();
        }
        return INSTANCE;
    }

    public boolean isBluetoothAvailable() {
        return getAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        // Availability is tested first because getDefaultAdapter returns null on hardware without
        // Bluetooth.
        return isBluetoothAvailable() && getAdapter().isEnabled();
    }

    /**
     * The answer reaches onActivityResult with Constants.REQUEST_ENABLE_BLUETOOTH.
     */
    public void enableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Constants.REQUEST_ENABLE_BLUETOOTH);
    }

    public void openBluetoothSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * Empty without Bluetooth.
     */
    public Set<BluetoothDevice> getPairedDevices() {
        return isBluetoothAvailable() ? getAdapter().getBondedDevices() : Collections.<BluetoothDevice>emptySet();
    }

    public List<String> getPairedDevicesNames() {
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            // getName can return null for a device whose name isn't known yet, so this list may
            // hold nulls.
            names.add(device.getName());
        }
        return names;
    }

    public List<String> getPairedDevicesAddresses() {
        List<String> addresses = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            addresses.add(device.getAddress());
        }
        return addresses;
    }

    public BluetoothDevice getPairedDeviceByAddress(String deviceAddress) {
        for (BluetoothDevice device : getPairedDevices()) {
            // String.equals makes the match case-sensitive, and a null deviceAddress matches
            // nothing, which returns null.
            if (device.getAddress().equals(deviceAddress)) {
                return device;
            }
        }
        return null;
    }

    public BluetoothDevice getPairedDeviceByName(String deviceName) {
        for (BluetoothDevice device : getPairedDevices()) {
            // The first paired device with exactly this name wins when two devices share a name. A
            // null name returns null.
            if (deviceName != null && deviceName.equals(device.getName())) {
                return device;
            }
        }
        return null;
    }

    public String getPairedDeviceNameByAddress(String deviceAddress) {
        BluetoothDevice device = getPairedDeviceByAddress(deviceAddress);
        return device != null ? device.getName() : null;
    }

    public String getPairedDeviceAddressByName(String deviceName) {
        BluetoothDevice device = getPairedDeviceByName(deviceName);
        return device != null ? device.getAddress() : null;
    }

    public boolean isDevicePaired(String deviceAddress) {
        return getPairedDeviceByAddress(deviceAddress) != null;
    }

    /**
     * Starts BluetoothDeviceListActivity; the picked device reaches onActivityResult with
     * Constants.REQUEST_PICK_DEVICE, and the key, when given, comes back with it.
     */
    public void pickDevice(Activity activity, String deviceKey) {
        Intent intent = new Intent(activity, BluetoothDeviceListActivity.class);
        if (deviceKey != null) {
            intent.putExtra(Constants.EXTRA_DEVICE_KEY, deviceKey);
        }
        activity.startActivityForResult(intent, Constants.REQUEST_PICK_DEVICE);
    }

    /**
     * Listener collections that are given replace those of the device; a null one keeps them.
     * A device that is connected or connecting is left so.
     */
    public void connectDevice(String deviceAddress, Collection<IBluetoothConnectionListener> connectionListeners, Collection<IBluetoothDataListener> dataListeners) {
        if (connectionListeners != null) {
            setConnectionListeners(deviceAddress, connectionListeners);
        }
        if (dataListeners != null) {
            setDataListeners(deviceAddress, dataListeners);
        }
        // The connector's UUID is made from the address, so each device address gets its own
        // connector and UUID.
        BluetoothConnector connector = connectors.get(deviceAddress);
        if (connector == null) {
            connector = new BluetoothConnector(this, Utils.createUUID(deviceAddress));
            connectors.put(deviceAddress, connector);
        }
        // A connector that is already connected or connecting is left alone, so a repeated call
        // during an attempt doesn't start a second one.
        if (!connector.isStateConnected() && !connector.isStateConnecting()) {
            // getRemoteDevice throws IllegalArgumentException for a malformed address. The
            // listeners stored above stay in place in that case.
            connector.connect(getAdapter().getRemoteDevice(deviceAddress));
        }
    }

    public boolean isDeviceConnected(String deviceAddress) {
        BluetoothConnector connector = connectors.get(deviceAddress);
        return connector != null && connector.isStateConnected();
    }

    public void disconnectDevice(String deviceAddress) {
        BluetoothConnector connector = connectors.get(deviceAddress);
        if (connector != null) {
            // The connector and its listeners stay in the maps, so a later connectDevice reuses
            // them.
            connector.disconnect();
        }
    }

    /**
     * 0 disconnected, 1 listen, 2 connecting, 3 connected, 4 connection failed, 5 connection lost
     */
    public int getConnectionState(String deviceAddress) {
        BluetoothConnector connector = connectors.get(deviceAddress);
        // An address never passed to connectDevice reports 0, disconnected.
        return connector != null ? connector.getState() : 0;
    }

    public void setConnectionListeners(String deviceAddress, Collection<IBluetoothConnectionListener> listeners) {
        // The copy keeps later changes to the caller's collection out of the map and lets dispatch
        // iterate while another thread replaces it. A null collection would throw here;
        // connectDevice only passes non-null ones.
        connectionListeners.put(deviceAddress, new CopyOnWriteArrayList<>(listeners));
    }

    public void removeConnectionListeners(String deviceAddress) {
        // After removal, the null check in onConnectionStateChanged drops this address's events.
        connectionListeners.remove(deviceAddress);
    }

    public void setDataListeners(String deviceAddress, Collection<IBluetoothDataListener> listeners) {
        dataListeners.put(deviceAddress, new CopyOnWriteArrayList<>(listeners));
    }

    public void removeDataListeners(String deviceAddress) {
        dataListeners.remove(deviceAddress);
    }

    @Override
    public void onDataReceived(BluetoothConnector connector, byte[] data) {
        // Routed by the connector's address, the same key connectDevice stored the listeners
        // under.
        String deviceAddress = connector.getDeviceAddress();
        Collection<IBluetoothDataListener> listeners = dataListeners.get(deviceAddress);
        if (listeners == null) {
            return;
        }
        for (IBluetoothDataListener listener : listeners) {
            listener.onDataReceived(deviceAddress, data);
        }
    }

    @Override
    public void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState) {
        String deviceName = connector.getDeviceName();
        String deviceAddress = connector.getDeviceAddress();
        Collection<IBluetoothConnectionListener> listeners = connectionListeners.get(deviceAddress);
        if (listeners == null) {
            return;
        }
        for (IBluetoothConnectionListener listener : listeners) {
            // Only newState picks the callback. Example: a move from 2 to 3 calls onConnected on
            // each listener, and a state outside 0 to 5 calls nothing.
            switch (newState) {
                case 0:
                    listener.onDisconnected(deviceName, deviceAddress);
                    break;
                case 1:
                    listener.onListen(deviceName, deviceAddress);
                    break;
                case 2:
                    listener.onConnecting(deviceName, deviceAddress);
                    break;
                case 3:
                    listener.onConnected(deviceName, deviceAddress);
                    break;
                case 4:
                    listener.onConnectionFailed(deviceName, deviceAddress);
                    break;
                case 5:
                    listener.onConnectionLost(deviceName, deviceAddress);
                    break;
            }
        }
    }
}
