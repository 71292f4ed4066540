package com.dravalor.request.android;

import com.dravalor.port.android.BluetoothPort;

/**
 * Stand-in for the Dravalor printer SDK's request handler, the thread that serves the Bluetooth
 * port while it is connected. The stand-in printer sends no requests of its own, so the thread
 * only lasts until the port disconnects.
 */
public class RequestHandler implements Runnable {

    @Override
    public void run() {
        BluetoothPort port = BluetoothPort.getInstance();
        synchronized (port) {
            while (port.isConnected()) {
                try {
                    port.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
