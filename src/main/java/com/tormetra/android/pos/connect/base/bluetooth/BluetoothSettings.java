/*
 * Stores one Bluetooth device per caller-chosen key in the default SharedPreferences. Each device
 * is saved as two string entries, formed by appending "_device_name" and "_device_address" to that
 * key. The methods read them back as a name, an address, a BluetoothDevice or a display summary,
 * and the connect-app device is one such key. Every method is static synchronized, so calls from
 * different threads are serialized on the class object.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tormetra.android.wiegen.connect.R;

/**
 * Access of bluetooth device sharedPreferences
 */
public final class BluetoothSettings {

    /**
     * The suffixes turn one device key into its two stored keys. For example,
     * pref_bluetooth_connect_app becomes pref_bluetooth_connect_app_device_name and
     * pref_bluetooth_connect_app_device_address. Changing a suffix means entries already saved are
     * no longer found.
     */
    private static final String DEVICE_NAME_SUFFIX = "_device_name";
    private static final String DEVICE_ADDRESS_SUFFIX = "_device_address";

    public static final String KEY_CONNECT_APP_DEVICE = "pref_bluetooth_connect_app";

    /**
     * Only the address entry is checked here; the name entry plays no part.
     */
    public static synchronized boolean isConnectAppDeviceSet(Context context) {
        String deviceAddress = getDeviceAddressSharedPreference(context, KEY_CONNECT_APP_DEVICE);
        return deviceAddress != null;
    }

    public static synchronized BluetoothDevice getConnectAppDevice(Context context) {
        String deviceAddress = getDeviceAddressSharedPreference(context, KEY_CONNECT_APP_DEVICE);
        // Builds the device object from the stored address through the default adapter, and
        // returns null when no address is stored. A stored string that is not a valid Bluetooth
        // address makes getRemoteDevice throw IllegalArgumentException.
        if(deviceAddress != null) {
            return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        }
        return null;
    }

    public static synchronized String getDeviceNameSharedPreference(Context context, String devicePreferenceKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceName = null;
        if(sharedPreferences != null) {
            String deviceNamePreferenceKey = devicePreferenceKey + DEVICE_NAME_SUFFIX;
            deviceName = sharedPreferences.getString(deviceNamePreferenceKey, null);
        }
        return deviceName;
    }

    public static synchronized String getDeviceAddressSharedPreference(Context context, String devicePreferenceKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceAddress = null;
        if(sharedPreferences != null) {
            String deviceAddressPreferenceKey = devicePreferenceKey + DEVICE_ADDRESS_SUFFIX;
            deviceAddress = sharedPreferences.getString(deviceAddressPreferenceKey, null);
        }
        return deviceAddress;
    }

    public static synchronized void saveDeviceSharedPreferences(Context context, String deviceKey, String deviceName, String deviceAddress) {
        // If any argument is null, nothing is written and no error is reported, so an existing
        // entry for the key stays as it was.
        if(deviceKey != null && deviceName != null && deviceAddress != null) {
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

            String deviceNamePreferenceKey = deviceKey + DEVICE_NAME_SUFFIX;
            String deviceAddressPreferenceKey = deviceKey + DEVICE_ADDRESS_SUFFIX;

            prefs.putString(deviceNamePreferenceKey, deviceName);
            prefs.putString(deviceAddressPreferenceKey, deviceAddress);

            // commit writes both entries in one synchronous step.
            prefs.commit();
        }
    }

    public static synchronized String getDevicePreferenceSummary(Context context, String deviceKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String deviceNamePreferenceKey = deviceKey + DEVICE_NAME_SUFFIX;
        String deviceAddressPreferenceKey = deviceKey + DEVICE_ADDRESS_SUFFIX;

        String deviceName = sp.getString(deviceNamePreferenceKey, null);
        String deviceAddress = sp.getString(deviceAddressPreferenceKey, null);

        // A summary needs both entries; if either is missing, the not-set string is returned.
        // Otherwise the result is the name, a space, and the paired or not-paired label in
        // parentheses, chosen by BluetoothManager.isDevicePaired on the stored address.
        if(deviceName != null && deviceAddress != null) {
            String isPairedInfo;
            if(BluetoothManager.getInstance().isDevicePaired(deviceAddress)) {
                isPairedInfo = " ("+context.getString(R.string.bluetooth_paired)+")";
            } else {
                isPairedInfo = " ("+context.getString(R.string.bluetooth_not_paired)+")";
            }
            return deviceName + isPairedInfo;
        } else {
            return context.getString(R.string.not_set);
        }
    }

}
