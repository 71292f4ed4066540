/*
 * Shows a modal spinner dialog while a background loop polls each configured device's connection
 * checker, then reports to a Listener. onPreExecute builds the dialog on the UI thread.
 * doInBackground pauses one interval, checks all devices and repeats until all are connected, the
 * wait count passes the timeout, the thread is interrupted or abort was pressed. onPostExecute
 * then dismisses the dialog. Success and failure are reported from the background thread and
 * cancel from the UI thread, so listeners must post UI work themselves.
 */
package com.tormetra.android.wiegen.bluetooth.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tormetra.android.wiegen.bluetooth.IBluetoothConnectionChecker;
import com.tormetra.android.wiegen.connect.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Zeigt einen Modalen Dialog, solange nicht alle Devices verbunden sind.
 * Der Dialog verschwindet, wenn alle connected sind, das Timeout abgelaufen ist
 * oder der Abbrechen-Button gedrückt wurde.
 */
public class ConnectionProgressDialogTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Keeps the task from being created without the context, parameter and listener that every
     * step dereferences.
     */
    private ConnectionProgressDialogTask(){
        //do nothing
    }

    public ConnectionProgressDialogTask(Context context, ProgressDialogParameter parameter,
                                        Listener listener) {
        this.context = context;
        this.parameter = parameter;
        this.listener = listener;
    }

    private Context context;
    private Listener listener;
    private ProgressDialogParameter parameter;
    /**
     * Refilled on each check and handed to the listener as is, so a report shows the state of the
     * last check; both stay empty if no check ran.
     */
    private Collection<String> connectedDeviceAddresses = new ArrayList<>();
    private Collection<String> unconnectedDeviceAddresses = new ArrayList<>();

    /**
     * Volatile because the abort button writes it on the UI thread while the background loop reads
     * it.
     */
    private volatile boolean canceled;
    private ProgressDialog progressDialog;
    private boolean done;

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(parameter.getDialogTitle());
        progressDialog.setMessage(parameter.getDialogMessage());
        // Back and outside touches do not close it, so the abort button is the only way to end it
        // early.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        String cancelTxt = context.getString(R.string.abort);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                canceled = true;
                onCanceled();
            }
        });

        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Holds the task's monitor so that wait may be called; here wait serves as a timed pause
        // between checks.
        synchronized (this) {

            long timeout = parameter.getTimeoutInSeconds();
            long interval = parameter.getWaitIntervalInSeconds() * 1000;

            long secondsWaited = 0;

            while (!done) {
                try {
                    if(canceled){
                        done = true;
                    } else {
                        // Counts waits, not clock time. With the defaults of 30 and 1 second the
                        // loop checks 31 times, then reports failure on the next pass, once the
                        // count is 31.
                        if(secondsWaited > timeout){
                            done = true;
                            onFailure();
                        } else {
                            wait(interval);
                            secondsWaited ++;
                            // a cancel during the wait ends the loop with no other outcome
                            if (canceled) {
                                continue;
                            }
                            done = areDevicesConnected();
                            if (done) {
                                onSuccess();
                            }
                        }
                    }
                } catch (InterruptedException e){
                    e.printStackTrace();
                    // An interrupt ends the loop as a failure, reporting the lists from the last
                    // check.
                    done = true;
                    onFailure();
                }
            }
        }
        return null;
    }

    private boolean areDevicesConnected(){
        // Every device is checked even after one fails, so both lists are complete; with no
        // devices the result is true at the first check.
        connectedDeviceAddresses.clear();
        unconnectedDeviceAddresses.clear();
        boolean success = true;
        for(ProgressDialogDeviceParameter deviceParameter : parameter.getDeviceParameters()){
            String deviceAddress = deviceParameter.getDeviceAddress();
            IBluetoothConnectionChecker checker = deviceParameter.getConnectionChecker();
            if(!checker.isDeviceConnected(deviceAddress)){
                unconnectedDeviceAddresses.add(deviceAddress);
                success = false;//alle Geräte haben zu connecten, also wird nicht direkt gestoppt.
            } else {
                connectedDeviceAddresses.add(deviceAddress);
            }
        }
        return success;
    }

    private void onSuccess(){
        listener.onSuccess(connectedDeviceAddresses);
    }

    private void onFailure(){
        listener.onFailure(connectedDeviceAddresses, unconnectedDeviceAddresses);
    }

    private void onCanceled(){
        listener.onCanceled();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();
    }

    public interface Listener {

        void onSuccess(Collection<String> connectedDeviceAddresses);

        void onFailure(Collection<String> connectedDeviceAddresses,
                       Collection<String> unconnectedDeviceAddresses);

        void onCanceled();
    }

}
