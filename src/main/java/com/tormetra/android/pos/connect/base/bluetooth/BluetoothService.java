package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * The one Bluetooth link of this process, to the other end of this code: as server it listens
 * for one client and listens again when the connection ends; as client (BluetoothClient) it
 * connects to a device. Each message is framed by a BluetoothConnector: written with an ending
 * CR, read up to the CR.
 */
public class BluetoothService implements IBluetoothManager {

    private static final String SERVICE_NAME = "WiEgenConnect";
    private static final UUID SERVICE_UUID = Constants.UUIDS.get(0);

    private static BluetoothService INSTANCE;

    public interface Listener {
        void stateChanged(int oldState, int newState);
        void onDataRead(byte[] data);
        void onDataWrite(byte[] data);
    }

    private boolean server;
    private Listener listener;
    private BluetoothConnector connector;

    /**
     * The activity is re-created, so each call hands the one instance the new listener and mode.
     */
    public static synchronized BluetoothService getInstance(boolean server, Listener listener) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothService();
        }
        if (INSTANCE.connector != null && INSTANCE.server != server) {
            INSTANCE.connector.disconnect();
            INSTANCE.connector = null;
        }
        INSTANCE.server = server;
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    /**
     * A server connector starts listening when it is made.
     */
    private synchronized BluetoothConnector getConnector() {
        if (connector == null) {
            connector = new BluetoothConnector(server, this, SERVICE_NAME, SERVICE_UUID);
        }
        return connector;
    }

    public void start() {
        getConnector();
    }

    /**
     * The connector always asks for a secure socket, the kind the server side listens with, and
     * does not reconnect by itself: BluetoothClient's users connect again for their next request.
     */
    public void connect(BluetoothDevice device, boolean secure) {
        getConnector().connect(device, false);
    }

    /**
     * A failed write throws unchecked, so that the caller's operation fails.
     */
    public void write(byte[] data) {
        try {
            getConnector().write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        listener.onDataWrite(data);
    }

    /**
     * 0 none, 1 listen, 2 connecting, 3 connected
     */
    public int getState() {
        return connector == null ? 0 : toServiceState(connector.getState());
    }

    /**
     * The connector's failed (4) and lost (5) count as none.
     */
    private static int toServiceState(int connectorState) {
        return connectorState > 3 ? 0 : connectorState;
    }

    @Override
    public void onDataReceived(BluetoothConnector connector, byte[] data) {
        listener.onDataRead(data);
    }

    @Override
    public void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState) {
        int from = toServiceState(oldState);
        int to = toServiceState(newState);
        if (from != to) {
            listener.stateChanged(from, to);
        }
    }
}
