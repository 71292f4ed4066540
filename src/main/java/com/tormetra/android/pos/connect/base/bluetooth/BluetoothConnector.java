package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.tormetra.android.log.WiLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothConnector {

    private static final String LOGTAG = BluetoothConnector.class.getName();

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECTION_FAILED = 4;
    private static final int STATE_CONNECTION_LOST = 5;

    /**
     * flag for connection mode: client / server
     */
    private boolean connectAsServer = false;

    /**
     * Manager, welcher während der Verbindung benachrichtigt werden soll.
     */
    private IBluetoothManager manager;

    /**
     * neuer BT-Client/Server-Kommunikator ...
     * @param connectAsServer
     * @param manager	übergebener manager
     * @param serviceName	Name für den BT-Server
     * @param uuid	eindeutige id, über welche kommuniziert wird
     */
    public BluetoothConnector(boolean connectAsServer, IBluetoothManager manager, String serviceName, UUID uuid){
        this.connectAsServer = connectAsServer;

        this.manager = manager;
        this.serviceName = serviceName;
        this.uuid = uuid;

        this.setStateDisconnected();

        this.start();

    }

    /**
     * shortcut for CTOR - only for server BT connections
     * @param manager
     * @param serviceName
     * @param uuid
     */
    public BluetoothConnector(IBluetoothManager manager, String serviceName, UUID uuid){
        this(true, manager, serviceName, uuid);
    }

    /**
     * shortcut for CTOR - only for client BT connections
     * @param manager
     * @param uuid
     */
    public BluetoothConnector(IBluetoothManager manager, UUID uuid){
        this(false, manager, null, uuid);
    }

    private BluetoothDevice device = null;
    private String serviceName;
    private UUID uuid;

    private int state;
    private boolean disconnect;
    private boolean autoReconnect;
    private long reconnectInterval = 1000;

    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    /**
     * start listening on connections
     * called by CTOR or, if BT-connection was lost
     */
    private void start() {
        cancelConnectThread();
        cancelConnectedThread();

        if(this.connectAsServer) {
            if (acceptThread == null) {
                startAcceptThread();
                this.setStateListen();
            }
        }
    }

    /**
     * acceptThread for server connections
     */
    private void startAcceptThread() {
        acceptThread = new AcceptThread();
        acceptThread.start();
    }

    /**
     * wrapper for autoreconnect = true
     */
    public void connect(BluetoothDevice device) {
        connect(device, true);
    }

    /**
     * connect to another BT connector
     * param boolean autoReconnect set bt strategy for automatic reconnection
     */
    public synchronized void connect(BluetoothDevice device, boolean autoReconnect) {
        this.disconnect = false;
        if (this.isStateConnecting()) {
            cancelConnectThread();
        }
        cancelConnectedThread();

        this.device = device;
        this.autoReconnect = autoReconnect;

        connectThread = new ConnectThread(device);
        connectThread.start();

        this.setStateConnecting();
    }

    /**
     * waits reconnectInterval, then connects to the last device again
     */
    private void reconnect() {
    	try {
            Thread.sleep(this.reconnectInterval);
			this.connect(this.device);
		} catch (Exception e) {
			WiLog.e(LOGTAG,"",e);
		}
    }

    /**
     * disconnect
     */
    public synchronized void disconnect() {
    	this.disconnect = true;
        cancelConnectThread();
        cancelConnectedThread();
        cancelAcceptThread();
        this.setStateDisconnected();
    }

    /**
     * sends one message, ended by CR (13) as ConnectedThread reads it
     */
    public synchronized void write(byte[] data) throws IOException {
        ConnectedThread thread = connectedThread;
        if (thread == null) {
            throw new IOException("not connected");
        }
        thread.write(data);
    }

    /**
     * kommuniziert über diese BT-Verbindung
     *
     * @param socketWrapper
     *            Socket to initiate connection
     */
    private void manageConnectedSocket(IBluetoothSocketWrapper socketWrapper) {

        // Cancel the thread that completed the connection
        cancelConnectThread();

        // Cancel any thread currently running a connection
        cancelConnectedThread();

        cancelAcceptThread();

        // Start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(socketWrapper);
        connectedThread.start();

        this.setStateConnected();
    }

    /**
     * cancel the accept thread of this bluetooth connector
     */
    private void cancelAcceptThread(){
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    /**
     * cancel connection for this client
     */
    private void cancelConnectThread(){
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    /**
     * cancel connected thread for this BT connector
     */
    private void cancelConnectedThread(){
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * Indicate that the connection attempt failed and notify the manager.
     */
    private void connectionFailed() {
        this.setStateConnectionFailed();
        handleBrokenConnection();
    }

    /**
     * Indicate that the connection was lost and notify the manager.
     */
    private void connectionLost() {
        this.setStateConnectionLost();
        handleBrokenConnection();
    }

    private void handleBrokenConnection() {
        if(!this.disconnect) {
            this.start();
            if (this.autoReconnect) {
                this.reconnect();
            }
        }
    }

    /**
     * This thread runs while listening for incoming connections. It behaves
     * like a server-side client. It runs until a connection is accepted (or
     * until cancelled).
     */
    private class AcceptThread extends Thread {
        // The local server socket
        private BluetoothServerSocket serverSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;

            // Create a new listening server socket
            try {
                WiLog.d(LOGTAG, "AcceptThread:uuid = " + getUuid());
                tmp = manager.getAdapter().listenUsingRfcommWithServiceRecord(getServiceName(), getUuid());
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
            serverSocket = tmp;
        }

        /**
         * acceptThread
         */
        public void run() {
            Thread currentThread = Thread.currentThread();
            BluetoothSocket socket = null;

            while (!isStateConnected()) {
                if (acceptThread != currentThread) {
                    return;
                }

                synchronized (this) {
                    try {
                        WiLog.d(LOGTAG, "AcceptedThread: ACCECT...");
                        // This is a blocking call and will only return on a
                        // successful connection or an exception
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        WiLog.e(LOGTAG, "", e);
                        // an ended accept thread leaves its place, so that start() listens again
                        synchronized (BluetoothConnector.this) {
                            if (acceptThread == currentThread) {
                                acceptThread = null;
                            }
                        }
                        break;
                    }

                    if (socket != null) {
                        WiLog.d(LOGTAG, "AcceptedThread: ACCECTED");

                        synchronized (BluetoothConnector.this) {
                            switch (state) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                            case STATE_DISCONNECTED:
                            case STATE_CONNECTION_FAILED:
                            case STATE_CONNECTION_LOST:
                                // Normal situation. Start the connected thread.
                                manageConnectedSocket(new NativeBluetoothSocket(socket));
                                break;
                            case STATE_CONNECTED:
                                // Already connected. Terminate new socket.
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    WiLog.e(LOGTAG, "", e);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        public void cancel() {
            close();
        }

        private void close() {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "", e);
                }
            }
        }
    }

    /**
     * This thread runs while attempting to make an outgoing connection with a
     * device. It runs straight through; the connection either succeeds or
     * fails.
     */
    private class ConnectThread extends Thread {
        private IBluetoothSocketWrapper socketWrapper;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            try{
                WiLog.d(LOGTAG, "ConnectThread:uuid = " + getUuid());
                this.socketWrapper = new NativeBluetoothSocket(device.createRfcommSocketToServiceRecord(getUuid()));
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }

        public void run() {
            Thread currentThread = Thread.currentThread();

            while (true) {
                if (connectThread != currentThread) {
                    return;
                }

                synchronized (this) {
                    boolean success = false;

                    manager.cancelDiscovery();

                    // socket.connect() call is blocking
                    try {
                        socketWrapper.connect();
                        success = true;
                    } catch (Exception e) {

                        // if succes=false => second try of connection will be
                        // happen...
                        try {
                            socketWrapper = new FallbackBluetoothSocket(socketWrapper.getUnderlyingSocket());
                            // socket.connect(): Kurz warten
                            Thread.sleep(500);
                            socketWrapper.connect();
                            success = true;
                        } catch (Exception ex) {
                            WiLog.e(LOGTAG, "", ex);
                        }
                    }

                    if (success) {
                        // Connect succeded, reset the ConnectThread
                        synchronized (BluetoothConnector.this) {
                            // cancelled by connect() or disconnect() meanwhile: the connection is not kept
                            if (connectThread != currentThread) {
                                this.close();
                                return;
                            }
                            connectThread = null;

                            // Start the connected thread
                            manageConnectedSocket(socketWrapper);
                        }
                        break;
                    } else {
                        // Connect failed, close the socket
                        WiLog.e(LOGTAG, "COULD NOT CONNECT TO DEVICE " + device.getAddress());
                        this.close();
                        // a cancelled attempt reports no failure, connect() or disconnect() has taken over
                        synchronized (BluetoothConnector.this) {
                            if (connectThread == currentThread) {
                                connectionFailed();
                            }
                        }
                        return;
                    }
                }
            }
        }

        public void cancel() {
            this.close();
        }

        private void close() {
            try {
                if (socketWrapper != null) {
                    socketWrapper.close();
                }
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * connected thread for the BT connector
     */
    private class ConnectedThread extends Thread {
        private final IBluetoothSocketWrapper socketWrapper;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(IBluetoothSocketWrapper socketWrapper) {
            this.socketWrapper = socketWrapper;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because
            // member streams are final.
            try {
                tmpIn = socketWrapper.getInputStream();
                tmpOut = socketWrapper.getOutputStream();
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void run() {

            byte buffer[];
            int data;

            Thread currentThread = Thread.currentThread();

            // Keep listening to the InputStream while connected
            while (true) {
                if (connectedThread != currentThread) {
                    break;
                }

                synchronized (this) {
                    ArrayList<Integer> arr_byte = new ArrayList<Integer>();

                    try {
                        while (true) {
                            data = inputStream.read();

                            if (data < 0) {
                                throw new IOException("end of stream");
                            }

                            switch (data) {
                            case 10:
                                // 10 = 0x0A = NL(line feed, new line)
                                break;
                            case 13:

                                // 13 = 0x0D = CR(carriage return)

                                buffer = new byte[arr_byte.size()];
                                for (int i = 0; i < arr_byte.size(); i++) {
                                    buffer[i] = arr_byte.get(i).byteValue();
                                }

                                // message is complete
                                manager.onDataReceived(BluetoothConnector.this, buffer);
                                arr_byte = new ArrayList<Integer>();

                                break;

                            default:
                                arr_byte.add(data);
                                buffer = new byte[arr_byte.size()];
                                for (int i = 0; i < arr_byte.size(); i++) {
                                    buffer[i] = arr_byte.get(i).byteValue();
                                }
                                break;
                            }
                        }
                    } catch (IOException e) {
                        WiLog.e(LOGTAG, "", e);
                        // a cancelled connection reports no loss, connect() or disconnect() has taken over
                        synchronized (BluetoothConnector.this) {
                            if (connectedThread == currentThread) {
                                connectionLost();
                            }
                        }
                    }
                }
            }
        }

        public void write(byte[] data) throws IOException {
            outputStream.write(data);
            outputStream.write(13);
            outputStream.flush();
        }

        public void cancel() {
            close();
        }

        private void close() {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }

            try {
                if (socketWrapper != null) {
                    socketWrapper.close();
                }
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        if (device != null) {
            return device.getName();
        }
        return null;
    }

    public String getDeviceAddress() {
        if (device != null) {
            return device.getAddress();
        }
        return null;
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        int _state = this.state;
        if (_state != state) {
            this.state = state;
            manager.onConnectionStateChanged(this, _state, state);
        }
    }

    public boolean isStateDisconnected() {
        return getState() == STATE_DISCONNECTED;
    }

    public boolean isStateListen() {
        return getState() == STATE_LISTEN;
    }

    public boolean isStateConnected() {
        return getState() == STATE_CONNECTED;
    }

    public boolean isStateConnecting() {
        return getState() == STATE_CONNECTING;
    }

    public boolean isStateConnectionFailed() {
        return getState() == STATE_CONNECTION_FAILED;
    }

    public boolean isStateConnectionLost() {
        return getState() == STATE_CONNECTION_LOST;
    }

    private void setStateDisconnected() {
        setState(STATE_DISCONNECTED);
    }

    private void setStateListen() {
        setState(STATE_LISTEN);
    }

    private void setStateConnecting() {
        setState(STATE_CONNECTING);
    }

    private void setStateConnected() {
        setState(STATE_CONNECTED);
    }

    private void setStateConnectionFailed() {
        setState(STATE_CONNECTION_FAILED);
    }

    private void setStateConnectionLost() {
        setState(STATE_CONNECTION_LOST);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("uuid = ").append(getUuid());
        sb.append(", deviceName = ").append(getDeviceName());
        sb.append(", deviceAddress = ").append(getDeviceAddress());
        return sb.toString();
    }

}
