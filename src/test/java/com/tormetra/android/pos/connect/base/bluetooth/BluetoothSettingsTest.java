/*
 * Saves a connect-app device by key, name and address, then checks that it counts as set, resolves
 * to a device with that address and is summarized as its name plus "(paired)" while the address is
 * among the adapter's bonded devices. The first check shows nothing is stored beforehand in a
 * fresh Robolectric application.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest {

    @Test
    public void storedConnectAppDeviceIsFoundAndSummarizedAsPaired() {
        Context context = RuntimeEnvironment.getApplication();
        String address = "00:11:22:33:44:88";
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance(address)));
        assertFalse(BluetoothSettings.isConnectAppDeviceSet(context));

        BluetoothSettings.saveDeviceSharedPreferences(context, BluetoothSettings.KEY_CONNECT_APP_DEVICE, "WiEgen", address);

        assertTrue(BluetoothSettings.isConnectAppDeviceSet(context));
        assertEquals(address, BluetoothSettings.getConnectAppDevice(context).getAddress());
        assertEquals("WiEgen (paired)", BluetoothSettings.getDevicePreferenceSummary(context, BluetoothSettings.KEY_CONNECT_APP_DEVICE));
    }
}
