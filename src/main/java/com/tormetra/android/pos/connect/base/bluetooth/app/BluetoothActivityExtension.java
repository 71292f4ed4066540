/*
 * Connects an activity to the BluetoothManager singleton. Nearly every method forwards to
 * BluetoothManager.getInstance(), passing the wrapped activity where the manager needs one, and
 * the batch variants loop over collections. The only state is the activity, which must be both an
 * Activity and an IBluetoothActivity. The connect methods that take a ProgressDialogParameter add
 * a ConnectionProgressDialogListener to each device's connection listeners before connecting.
 * onActivityResult must be called from the activity's own onActivityResult so that enable and pick
 * results become callbacks on the activity.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tormetra.android.pos.connect.base.bluetooth.BluetoothManager;
import com.tormetra.android.pos.connect.base.bluetooth.Constants;
import com.tormetra.android.pos.connect.base.bluetooth.IBluetoothConnectionChecker;
import com.tormetra.android.pos.connect.base.bluetooth.listener.ConnectionProgressDialogListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothConnectionListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDataListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDevicePickListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothEnableListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Act-Extension
 */
public class BluetoothActivityExtension<T extends Activity & IBluetoothActivity> implements IBluetoothConnectionChecker {

    /**
     * The hosting activity, used for manager calls that need an Activity and as the target of the
     * onActivityResult callbacks.
     */
    private T activity;

    public BluetoothActivityExtension(T activity) {
        this.activity = activity;
    }

    public T getActivity() {
        return activity;
    }

    /**
     * The manager is fetched on every call instead of cached, so all extensions share whatever
     * state that single instance holds.
     */
    public BluetoothManager getManager() {
        return BluetoothManager.getInstance();
    }

    public boolean isBluetoothAvailable() {
        return getManager().isBluetoothAvailable();
    }

    public boolean isBluetoothEnabled() {
        return getManager().isBluetoothEnabled();
    }

    public void enableBluetooth() {
        getManager().enableBluetooth(activity);
    }

    public void openBluetoothSettings(){
        getManager().openBluetoothSettings(activity);
    }

    /**
     * Get paired devices
     * @return set of paired bluetooth devices
     */
    public Set<BluetoothDevice> getPairedDevices() {
        return getManager().getPairedDevices();
    }

    /**
     * Get paired devices names
     * @return list of paired bluetooth devices names
     */
    public List<String> getPairedDevicesNames() {
        return getManager().getPairedDevicesNames();
    }

    /**
     * Get paired devices addresses
     * @return list of paired bluetooth devices addresses
     */
    public List<String> getPairedDevicesAddresses() {
        return getManager().getPairedDevicesAddresses();
    }

    /**
     * Lookups by address or name are passed on unchanged; what a miss returns is decided by
     * BluetoothManager.
     */
    public BluetoothDevice getPairedDeviceByAddress(String deviceAddress) {
        return getManager().getPairedDeviceByAddress(deviceAddress);
    }

    public BluetoothDevice getPairedDeviceByName(String deviceName) {
        return getManager().getPairedDeviceByName(deviceName);
    }

    public String getPairedDeviceNameByAddress(String deviceAddress) {
        return getManager().getPairedDeviceNameByAddress(deviceAddress);
    }

    public String getPairedDeviceAddressByName(String deviceName) {
        return getManager().getPairedDeviceAddressByName(deviceName);
    }

    /**
     * Pruefen, ob ein Geraet gepaired ist.
     * @param deviceAddress MAC-Adesse des Geraetes
     * @return true / false
     */
    public boolean isDevicePaired(String deviceAddress) {
        return getManager().isDevicePaired(deviceAddress);
    }

    /**
     * Uses null as the device key. BluetoothDeviceListActivity copies a key into its result only
     * when its starting intent had one.
     */
    public void pickDevice() {
        pickDevice(null);
    }

    public void pickDevice(String deviceKey) {
        getManager().pickDevice(activity, deviceKey);
    }

    /**
     * The listener collections are handed over as stored in the parameter and may be null when
     * none were set; no dialog is involved here.
     */
    public void connectDevice(ConnectionDeviceParameter parameter) {
        getManager().connectDevice(
                parameter.getDeviceAddress(),
                parameter.getConnectionListeners(),
                parameter.getDataListeners()
        );
    }

    /**
     * Connects one entry at a time in iteration order. A null collection throws
     * NullPointerException in the for-each.
     */
    public void connectDevices(Collection<ConnectionDeviceParameter> parameters) {
        for(ConnectionDeviceParameter parameter : parameters) {
            connectDevice(parameter);
        }
    }

    /**
     * Connect device (device address and listener(s) must be set)
     */
    public void connectDevice(ConnectionDeviceParameter connectionDeviceParameter, ProgressDialogParameter progressDialogParameter) {
        ConnectionProgressDialogListener dialogConnectionListener = new ConnectionProgressDialogListener<>(activity, progressDialogParameter);
        connectDeviceWithDialogConnectionListener(connectionDeviceParameter, dialogConnectionListener);
    }

    public void connectDevices(Collection<ConnectionDeviceParameter> connectionDeviceParameters, ProgressDialogParameter progressDialogParameter) {
        // One dialog listener is created and shared by every device in the batch, so all devices
        // report to the same ConnectionProgressDialogListener instance.
        ConnectionProgressDialogListener dialogConnectionListener = new ConnectionProgressDialogListener<>(activity, progressDialogParameter);
        for(ConnectionDeviceParameter connectionDeviceParameter : connectionDeviceParameters) {
            connectDeviceWithDialogConnectionListener(connectionDeviceParameter, dialogConnectionListener);
        }
    }

    private void connectDeviceWithDialogConnectionListener(ConnectionDeviceParameter connectionDeviceParameter, ConnectionProgressDialogListener dialogConnectionListener) {
        BluetoothManager manager = getManager();

        String deviceAddress = connectionDeviceParameter.getDeviceAddress();
        Collection<IBluetoothConnectionListener> connectionListeners = connectionDeviceParameter.getConnectionListeners();
        // Without listeners, a fresh list is used, but it is not stored back into the parameter.
        // When the parameter does hold a collection, the dialog listener is added to that same
        // collection. The caller's collection then keeps the listener afterwards, and repeated
        // calls with one parameter add it again.
        if(connectionListeners == null) {
            connectionListeners = new ArrayList<>();
        }
        connectionListeners.add(dialogConnectionListener);

        // maybeShowDialog is called only for a device that is not yet connected. It runs before
        // connectDevice, and the dialog listener is already in the list the manager receives.
        if (!manager.isDeviceConnected(deviceAddress)) {
            dialogConnectionListener.maybeShowDialog();
        }

        manager.connectDevice(
                deviceAddress,
                connectionListeners,
                connectionDeviceParameter.getDataListeners()
        );
    }

    /**
     * Disconnect bluetooth device.
     */
    public void disconnectDevice(String deviceAddress) {
        getManager().disconnectDevice(deviceAddress);
    }

    /**
     * Disconnect bluetooth devices.
     */
    public void disconnectDevices(Collection<String> deviceAddresses) {
        BluetoothManager manager = getManager();
        for(String deviceAddress : deviceAddresses) {
            manager.disconnectDevice(deviceAddress);
        }
    }

    /**
     * Connection-Listener entfernen
     */
    public void removeConnectionListeners(String deviceAddress) {
        // The batch removal variants repeat the single-address call for each address, in iteration
        // order.
        getManager().removeConnectionListeners(deviceAddress);
    }

    /**
     * Connection-Listener entfernen
     */
    public void removeConnectionListeners(Collection<String> deviceAddresses) {
        BluetoothManager manager = getManager();
        for(String deviceAddress : deviceAddresses) {
            manager.removeConnectionListeners(deviceAddress);
        }
    }

    /**
     * Alle vorhandenen Connection-Listener des Geraets loeschen und neue setzen
     * @param deviceAddress Mac-Adresse des Geraetes
     * @param listeners Liste von IBluetoothConnectionListener
     */
    public void setConnectionListeners(String deviceAddress, Collection<IBluetoothConnectionListener> listeners) {
        getManager().setConnectionListeners(deviceAddress, listeners);
    }

    /**
     * Data-Listener entfernen
     */
    public void removeDataListeners(String deviceAddress) {
        getManager().removeDataListeners(deviceAddress);
    }

    /**
     * Data-Listener entfernen
     */
    public void removeDataListeners(Collection<String> deviceAddresses) {
        BluetoothManager manager = getManager();
        for(String deviceAddress : deviceAddresses) {
            manager.removeDataListeners(deviceAddress);
        }
    }

    /**
     * Alle vorhandenen Data-Listener des Geraets loeschen und neue setzen
     * @param deviceAddress Mac-Adresse des Geraetes
     * @param listeners Liste von IBluetoothDataListener
     */
    public void setDataListeners(String deviceAddress, Collection<IBluetoothDataListener> listeners) {
        getManager().setDataListeners(deviceAddress, listeners);
    }

    /**
     * Alle evtl. vorhandenen Connection-Listener und Data-Listener loeschen
     */
    public void removeAllListeners(String deviceAddress) {
        // Removes connection listeners first and then data listeners for the address; it does not
        // disconnect the device.
        BluetoothManager manager = getManager();
        manager.removeConnectionListeners(deviceAddress);
        manager.removeDataListeners(deviceAddress);
    }

    /**
     * Alle evtl. vorhandenen Connection-Listener und Data-Listener loeschen
     */
    public void removeAllListeners(Collection<String> deviceAddresses) {
        BluetoothManager manager = getManager();
        for(String deviceAddress : deviceAddresses) {
            manager.removeConnectionListeners(deviceAddress);
            manager.removeDataListeners(deviceAddress);
        }
    }

    public int getConnectionState(String deviceAddress) {
        return getManager().getConnectionState(deviceAddress);
    }

    /**
     * Pruefen, ob ein Geraet verbunden ist.
     * @param deviceAddress Mac-Adesse des Geraetes
     * @return true / false
     */
    @Override
    public boolean isDeviceConnected(String deviceAddress) {
        // Implementing IBluetoothConnectionChecker makes this extension usable as the checker that
        // ConnectionProgressDialogTask polls for each device.
        return getManager().isDeviceConnected(deviceAddress);
    }

    /**
     * Wertet die Ergebnisse der Bluetooth-Aktivierung und der Geraeteauswahl aus.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an activity that implements IBluetoothEnableListener hears the enable result.
        // RESULT_OK calls onBluetoothEnabled, and every other result code, such as
        // RESULT_CANCELED, calls onBluetoothNotEnabled. Request codes other than the two handled
        // here are ignored.
        if (requestCode == Constants.REQUEST_ENABLE_BLUETOOTH) {
            if (activity instanceof IBluetoothEnableListener) {
                IBluetoothEnableListener listener = (IBluetoothEnableListener) activity;
                if (resultCode == Activity.RESULT_OK) {
                    listener.onBluetoothEnabled();
                } else {
                    listener.onBluetoothNotEnabled();
                }
            }
        } else if (requestCode == Constants.REQUEST_PICK_DEVICE) {
            // A pick without result data is ignored, as when the picker is left without choosing a
            // device. Otherwise, the key, name and address are read from the same extras
            // BluetoothDeviceListActivity writes, and the key is null if the picker got none.
            if (data != null) {
                if (activity instanceof IBluetoothDevicePickListener) {
                    IBluetoothDevicePickListener listener = (IBluetoothDevicePickListener) activity;
                    String deviceKey = data.getStringExtra(Constants.EXTRA_DEVICE_KEY);
                    String deviceName = data.getStringExtra(Constants.EXTRA_DEVICE_NAME);
                    String deviceAddress = data.getStringExtra(Constants.EXTRA_DEVICE_ADDRESS);
                    listener.onDevicePicked(deviceKey, deviceName, deviceAddress);
                }
            }
        }
    }
}
