/*
 * Shows a spinner dialog on the UI thread while the background thread polls, once per interval,
 * whether every device in the ProgressDialogParameter is connected. The loop ends with onSuccess
 * when a check finds all devices connected, or with onFailure when the seconds waited pass the
 * timeout or the wait is interrupted. It ends with no callback when the abort button has set the
 * canceled flag, whose click handler calls onCanceled itself. onPostExecute dismisses the dialog
 * after the loop ends.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tormetra.android.pos.connect.base.bluetooth.IBluetoothConnectionChecker;
import com.tormetra.android.wiegen.connect.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Wartet auf die Verbindung der im Parameter definierten Bluetooth-Geraete.
 * onSuccess, wenn alle Geraete verbunden sind.
 * onFailure, wenn die Wartezeit abgelaufen ist, ohne dass alle Geraete verbunden werden konnten.
 */
public class ConnectionProgressDialogTask extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Written by the abort button on the UI thread and read by the background loop, hence
     * volatile. The loop notices it only after the current wait returns.
     */
    private volatile boolean canceled;

    private boolean done;

    private ProgressDialogParameter parameter;
    private Listener listener;

    /**
     * Verbundene Geraete
     */
    private Collection<String> connectedDeviceAddresses = new ArrayList<>();

    /**
     * Nicht verbundene Geraete
     */
    private Collection<String> unconnectedDeviceAddresses = new ArrayList<>();

    /**
     * Hidden, so the task cannot be created without the context, parameter and listener that
     * onPreExecute and the loop dereference.
     */
    private ConnectionProgressDialogTask() { }

    public ConnectionProgressDialogTask(Context context, ProgressDialogParameter parameter, Listener listener) {
        this.context = context;
        this.parameter = parameter;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(parameter.getDialogTitle());
        progressDialog.setMessage(parameter.getDialogMessage());
        // The back button and outside touches cannot dismiss the dialog, so the abort button is
        // the user's only way to stop waiting.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        String cancelTxt = context.getString(R.string.abort);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                canceled = true;
                onCanceled();
            }
        });

        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        synchronized (this) {
            long timeout = parameter.getTimeoutInSeconds();
            // The interval is converted to milliseconds for wait, and secondsWaited grows by whole
            // seconds. With a timeout of 10 and an interval of 2, checks run after 2, 4, 6, 8, 10
            // and 12 seconds, because 10 is not greater than 10. onFailure comes on the following
            // pass.
            long interval = parameter.getWaitIntervalInSeconds() * 1000L;
            long secondsWaited = 0L;

            try {
                while (!done) {
                    if(canceled) {
                        done = true;
                    } else {
                        // A negative timeout fails on the first pass before any check runs, so
                        // onFailure receives two empty lists.
                        if (secondsWaited > timeout) {
                            done = true;
                            onFailure();
                        } else {
                            wait(interval);
                            secondsWaited += interval / 1000L;
                            // a cancel during the wait ends the loop with no other outcome
                            if (canceled) {
                                continue;
                            }

                            // Each check refreshes both address lists, so onFailure reports the
                            // result of the last check.
                            done = areDevicesConnected();
                            if (done) {
                                onSuccess();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                done = true;
                onFailure();
            }
        }
        return null;
    }

    /**
     * Prueft, ob alle Bluetooth-Geraete verbunden sind (<code>done == true</code>).
     * Wenn nicht, wird die Nicht-Verbunden-Liste (<code>unconnectedDeviceAddresses</code>) aufgefuellt.
     */
    private boolean areDevicesConnected() {

        // Clearing first keeps addresses from earlier polls out of the result. An empty device
        // list counts as all connected.
        connectedDeviceAddresses.clear();
        unconnectedDeviceAddresses.clear();

        boolean connected = true;
        for (ProgressDialogDeviceParameter deviceParameter : parameter.getDeviceParameters()) {
            String deviceAddress = deviceParameter.getDeviceAddress();
            IBluetoothConnectionChecker connectionChecker = deviceParameter.getConnectionChecker();
            if (!connectionChecker.isDeviceConnected(deviceAddress)) {
                unconnectedDeviceAddresses.add(deviceAddress);
                connected = false;
            } else {
                connectedDeviceAddresses.add(deviceAddress);
            }
        }

        return connected;
    }

    private void onSuccess() {
        // The listener is called on the background thread, not the UI thread, and receives the
        // task's own list objects, not copies.
        listener.onSuccess(connectedDeviceAddresses);
    }

    private void onFailure() {
        listener.onFailure(connectedDeviceAddresses, unconnectedDeviceAddresses);
    }

    private void onCanceled() {
        listener.onCanceled();
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
    }

    public static interface Listener {
        void onSuccess(Collection<String> connectedDevicesAddresses);
        void onFailure(Collection<String> connectedDevicesAddresses, Collection<String> unconnectedDevicesAddresses);
        void onCanceled();
    }

}
