/*
 * Holds a single lazily created client that obtains a BluetoothService with the flag false and
 * registers itself as that service's listener. It passes the service's state-change, read and
 * write callbacks on to every registered Listener that currently reports isListening. The calls to
 * connect, send and getState go straight to the same service.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.tormetra.android.log.WiLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothClient implements BluetoothService.Listener {

    private final String LOGTAG = BluetoothClient.class.getName();

    private static BluetoothClient INSTANCE;

    public interface Listener {
        boolean isListening();
        void stateChanged(int oldState, int newState);
        void onDataRead(byte[] buffer);
        void onDataWrite(byte[] buffer);
    }

    /**
     * Copy-on-write lets callbacks loop over a snapshot while addListener runs on another thread,
     * and a listener added twice gets each event twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final BluetoothService bts;

    private BluetoothClient() {
        bts = BluetoothService.getInstance(false, this);
    }

    /**
     * The first call builds the instance, and that in turn fetches the BluetoothService with this
     * client as its listener.
     */
    public static BluetoothClient getInstance(){
        if(INSTANCE == null) {
            INSTANCE = new BluetoothClient();
        }
        return INSTANCE;
    }

    public void addListener(Listener listener){
        listeners.add(listener);
    }

    public void stateChanged(int oldState, int newState) {
        WiLog.d(LOGTAG, "stateChanged: " + Constants.getStateLabel(oldState) + " -> " + Constants.getStateLabel(newState));
        for(Listener listener: listeners) {
            // A listener that returns false stays registered but skips this event, and the data
            // callbacks below make the same check.
            if(listener.isListening()) {
                listener.stateChanged(oldState, newState);
            }
        }
    }

    /**
     * Callback-Methode: empfangene Nachricht an die Listener weitergeben
     */
    @Override
    public void onDataRead(byte[] data) {
        // The data must not be null, because its length is read for the log.
        WiLog.i(LOGTAG, "read: data.length = " + data.length);
        for(Listener listener: listeners) {
            if(listener.isListening()) {
                listener.onDataRead(data);
            }
        }
    }

    @Override
    public void onDataWrite(byte[] data) {
        WiLog.i(LOGTAG, "write: data.length = " + data.length);
        for(Listener listener: listeners) {
            if(listener.isListening()) {
                listener.onDataWrite(data);
            }
        }
    }

    public int getState() {
        return bts.getState();
    }

    public void connect(BluetoothDevice device, boolean secure) {
        bts.connect(device, secure);
    }

    public void send(byte[] out) {
        bts.write(out);
    }

}
