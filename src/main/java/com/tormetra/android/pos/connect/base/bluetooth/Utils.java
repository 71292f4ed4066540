/*
 * Static helpers that copy Bluetooth devices into SimpleBluetoothDevice objects holding only a
 * name and an address. They also derive a UUID from a device address by appending it, without
 * colons, to Constants.UUID_PREFIX.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.tormetra.android.pos.connect.base.bluetooth.pojo.SimpleBluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class Utils {

    public static synchronized List<SimpleBluetoothDevice> toSimpleBluetoothDevices(Collection<BluetoothDevice> devices) {
        List<SimpleBluetoothDevice> simpleDevices = new ArrayList<>();
        // A null collection yields an empty list, never null. Null entries are skipped because
        // toSimpleBluetoothDevice returns null for them.
        if(devices != null) {
            SimpleBluetoothDevice simpleDevice;
            for(BluetoothDevice device : devices) {
                simpleDevice = toSimpleBluetoothDevice(device);
                if(simpleDevice != null) {
                    simpleDevices.add(simpleDevice);
                }
            }
        }
        return simpleDevices;
    }

    public static synchronized SimpleBluetoothDevice toSimpleBluetoothDevice(BluetoothDevice device) {
        SimpleBluetoothDevice simpleDevice = null;
        if(device != null) {
            simpleDevice = new SimpleBluetoothDevice();
            // getName is copied as returned, and it can return null, so the simple device's name
            // may be null.
            simpleDevice.setName(device.getName());
            simpleDevice.setAddress(device.getAddress());
        }
        return simpleDevice;
    }

    public static synchronized UUID createUUID(String deviceAddress) {
        String uuidString = createUUIDString(deviceAddress);
        if(uuidString != null) {
            return UUID.fromString(uuidString);
        } else {
            return null;
        }
    }

    public static synchronized String createUUIDString(String deviceAddress) {
        // A null or empty address gives null. For example, 00:11:22:33:44:55 becomes
        // 00001101-0000-1000-8000-001122334455; the twelve hex digits complete the last group of
        // the UUID string that createUUID parses.
        if (deviceAddress != null && !deviceAddress.isEmpty()) {
            return Constants.UUID_PREFIX + deviceAddress.replace(":", "");
        } else {
            return null;
        }
    }
}
