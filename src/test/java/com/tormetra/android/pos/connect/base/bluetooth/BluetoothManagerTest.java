/*
 * Connects a device by address through the BluetoothManager singleton, with one connection
 * listener and one data listener, and checks that they hear the connecting and connected steps and
 * a message tagged with the device's address. The Robolectric socket's connect is blocked first,
 * so the connecting event is seen before the connection completes. The device is disconnected at
 * the end so the link does not outlive the test.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.tormetra.android.pos.connect.base.bluetooth.listener.EmptyBluetoothConnectionListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothConnectionListener;
import com.tormetra.android.pos.connect.base.bluetooth.listener.IBluetoothDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

    @Test
    public void connectedDeviceReportsItsStatesAndMessagesToItsListeners() throws Exception {
        String address = "00:11:22:33:44:77";
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Only these two overrides and the data listener add to the queue, so each poll below sees
        // one of the expected events.
        IBluetoothConnectionListener connectionListener = new EmptyBluetoothConnectionListener() {
            @Override
            public void onConnecting(String deviceName, String deviceAddress) {
                events.add("connecting " + deviceAddress);
            }

            @Override
            public void onConnected(String deviceName, String deviceAddress) {
                events.add("connected " + deviceAddress);
            }
        };
        IBluetoothDataListener dataListener = (deviceAddress, data) -> events.add("data " + deviceAddress + " " + new String(data));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // Robolectric hands every RFCOMM socket of a device out as the same one
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        socket.blockConnect();
        BluetoothManager manager = BluetoothManager.getInstance();

        manager.connectDevice(address, List.of(connectionListener), List.of(dataListener));
        assertEquals("connecting " + address, events.poll(5, TimeUnit.SECONDS));
        socket.unblockConnect();
        assertEquals("connected " + address, events.poll(5, TimeUnit.SECONDS));
        assertTrue(manager.isDeviceConnected(address));
        // The data listener gets "status" without its '\r', paired with the address it came from.
        BluetoothServiceTest.feed(socket, "status\r");
        assertEquals("data " + address + " status", events.poll(5, TimeUnit.SECONDS));

        manager.disconnectDevice(address);
    }
}
