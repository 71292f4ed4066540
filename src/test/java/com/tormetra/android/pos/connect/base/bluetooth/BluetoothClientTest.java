/*
 * Drives the process-wide BluetoothClient against a Robolectric device socket whose connect is
 * held back, and records each listener callback as a string in a queue so the test can wait on the
 * events in order. It checks the two state steps around connect, that send puts the bytes plus a
 * carriage return on the socket and reports the write, that a carriage-return-terminated input
 * reaches onDataRead without its terminator, and that closing the input drops the state back to 0.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {

    @Test
    public void clientConnectsSendsAndHandsOnTheAnswer() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BluetoothClient client = BluetoothClient.getInstance();
        // client and service are one a process, and other tests may have handed the service on
        BluetoothService.getInstance(false, client);
        client.addListener(new BluetoothClient.Listener() {
            @Override
            public boolean isListening() {
                return true;
            }

            @Override
            public void stateChanged(int oldState, int newState) {
                events.add("state " + oldState + ">" + newState);
            }

            @Override
            public void onDataRead(byte[] buffer) {
                events.add("read " + new String(buffer));
            }

            @Override
            public void onDataWrite(byte[] buffer) {
                events.add("write " + new String(buffer));
            }
        });
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // Robolectric hands every RFCOMM socket of a device out as the same one
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // Holding the connect keeps the client between its two steps, so 0>2 can be seen before
        // unblocking lets 2>3 follow.
        socket.blockConnect();

        client.connect(device, true);
        assertEquals("state 0>2", events.poll(5, TimeUnit.SECONDS));
        socket.unblockConnect();
        assertEquals("state 2>3", events.poll(5, TimeUnit.SECONDS));
        assertEquals(3, client.getState());

        client.send("request".getBytes());
        assertEquals("write request", events.poll(5, TimeUnit.SECONDS));
        byte[] frame = new byte[8];
        // Eight bytes: the seven of "request" and the '\r' that ends the frame.
        assertEquals(8, socket.getOutputStreamSink().read(frame));
        assertEquals("request\r", new String(frame));
        // The trailing '\r' ends the message, so the listener gets "result" alone.
        BluetoothServiceTest.feed(socket, "result\r");
        assertEquals("read result", events.poll(5, TimeUnit.SECONDS));

        // the other end goes away: the client is no longer connected (and leaves no link behind)
        socket.getInputStreamFeeder().close();
        assertEquals("state 3>0", events.poll(5, TimeUnit.SECONDS));
    }
}
