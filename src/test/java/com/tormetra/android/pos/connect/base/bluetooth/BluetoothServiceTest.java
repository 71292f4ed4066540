/*
 * Tests BluetoothService in server mode: a BluetoothAdapter shadow records each server socket the
 * service listens on, so a test can make a simulated client connect through it and then feed bytes
 * into, or read bytes from, the accepted socket. Each event reaches a RecordingListener queue as a
 * string and is waited on with a timeout, so both the order and the absence of events can be
 * asserted. Before each test the single service is put in client mode, then back in server mode
 * with a fresh listener and started; afterwards it is handed back to the client.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothServiceTest.ServerSocketRecordingAdapter.class)
public class BluetoothServiceTest {

    /**
     * Keeps each server socket the code listens with, so that the test can connect a client.
     */
    @Implements(BluetoothAdapter.class)
    public static class ServerSocketRecordingAdapter extends ShadowBluetoothAdapter {
        /**
         * Static because Robolectric builds the shadow itself; cleared before each start so a
         * socket from an earlier test is never polled.
         */
        public static final BlockingQueue<BluetoothServerSocket> serverSockets = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // The socket still comes from Robolectric's adapter shadow, so it can accept; this
            // only records it.
            BluetoothServerSocket serverSocket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            serverSockets.add(serverSocket);
            return serverSocket;
        }
    }

    static class RecordingListener implements BluetoothService.Listener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void stateChanged(int oldState, int newState) {
            events.add("state " + oldState + ">" + newState);
        }

        @Override
        public void onDataRead(byte[] data) {
            events.add("read " + new String(data));
        }

        @Override
        public void onDataWrite(byte[] data) {
            events.add("write " + new String(data));
        }

        /**
         * Returns null after five seconds with no event, so a missing event fails the next
         * assertion instead of hanging.
         */
        String next() throws InterruptedException {
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    private final RecordingListener listener = new RecordingListener();
    private BluetoothService service;

    @Before
    public void startServer() throws Exception {
        // the service is one per process: a client-mode call drops the connector of an earlier test
        BluetoothService.getInstance(false, new RecordingListener());
        ServerSocketRecordingAdapter.serverSockets.clear();
        service = BluetoothService.getInstance(true, listener);
        service.start();
        // Taking the 0>1 step here means each test's first next() sees only its own events.
        assertEquals("state 0>1", listener.next());
    }

    @After
    public void leaveTheServiceToTheClient() {
        // the POS side's tests find the one service in client mode, held by the client
        BluetoothService.getInstance(false, BluetoothClient.getInstance());
    }

    private BluetoothSocket connectClient() throws Exception {
        BluetoothServerSocket serverSocket = ServerSocketRecordingAdapter.serverSockets.poll(5, TimeUnit.SECONDS);
        // Makes the recorded server socket accept a device and returns the accepted socket; the
        // service then reports 1>3.
        BluetoothSocket socket = shadowOf(serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        assertEquals("state 1>3", listener.next());
        return socket;
    }

    /**
     * Bytes written to the feeder become readable on the socket's input; flush sends them at once.
     */
    static void feed(ShadowBluetoothSocket socket, String text) throws IOException {
        socket.getInputStreamFeeder().write(text.getBytes());
        socket.getInputStreamFeeder().flush();
    }

    @Test
    public void serverHandsEachMessageToTheListenerOnceAndWholeAndWritesTheAnswer() throws Exception {
        ShadowBluetoothSocket client = shadowOf(connectClient());

        // Two frames in one write come out as "first" and "second"; the '\n' after the first '\r'
        // shows up in neither.
        feed(client, "first\r\nsecond\r");
        assertEquals("read first", listener.next());
        assertEquals("read second", listener.next());

        service.write("answer".getBytes());
        assertEquals("write answer", listener.next());
        InputStream sent = client.getOutputStreamSink();
        byte[] frame = new byte[7];
        assertEquals(7, sent.read(frame));
        assertEquals("answer\r", new String(frame));
        // A quiet 100 ms after the answer shows no message was handed on twice and no empty one
        // was reported.
        assertNull(listener.events.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void messageSplitOverTwoReadsIsHandedOnWhole() throws Exception {
        ShadowBluetoothSocket client = shadowOf(connectClient());

        feed(client, "hal");
        // "hal" has no '\r', so nothing may be reported yet; the second feed completes "hallo".
        assertNull(listener.events.poll(200, TimeUnit.MILLISECONDS));
        feed(client, "lo\r");
        assertEquals("read hallo", listener.next());
    }

    @Test
    public void serverListensAgainWhenTheClientLeaves() throws Exception {
        ShadowBluetoothSocket client = shadowOf(connectClient());

        // Ending the accepted socket's input counts as the client leaving: 3>0, then 0>1 as the
        // service listens again on a new server socket, found by the poll below.
        client.getInputStreamFeeder().close();
        assertEquals("state 3>0", listener.next());
        assertEquals("state 0>1", listener.next());
        assertEquals(1, service.getState());
        assertNotNull(ServerSocketRecordingAdapter.serverSockets.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aConnectionOrAttemptThatANewConnectReplacesReportsNothingAndLeavesTheNewAttemptRunning() throws Exception {
        ShadowBluetoothSocket accepted = shadowOf(connectClient());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        ShadowBluetoothSocket first = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        first.blockConnect();

        service.connect(device, true);
        assertEquals("state 3>2", listener.next());
        // the closed connection's read ends, as a real socket's does on close
        accepted.getInputStreamFeeder().close();
        assertNull(listener.events.poll(300, TimeUnit.MILLISECONDS));

        // Robolectric hands out one socket until it is reset
        ShadowBluetoothDevice.reset();
        ShadowBluetoothSocket second = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        second.blockConnect();
        service.connect(device, true);
        assertNull(listener.events.poll(300, TimeUnit.MILLISECONDS));
        second.unblockConnect();
        assertEquals("state 2>3", listener.next());
        assertEquals(3, service.getState());
    }
}
