/*
 * Reacts to a lost Bluetooth connection by running a ConnectionProgressDialogTask on the UI
 * thread. When the task ends it shows a toast on success, or a dialog on failure or cancellation
 * whose buttons offer retry, Bluetooth settings or abort. The volatile failureDialogActive flag
 * blocks new attempts while the failure dialog is up, and only that dialog's retry button clears
 * it. One task reference is reused: a new task is built only when none exists or the last one
 * finished, and execute is called only when the task is not running.
 */
package com.tormetra.android.pos.connect.base.bluetooth.listener;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.android.pos.connect.base.bluetooth.app.ConnectionProgressDialogTask;
import com.tormetra.android.pos.connect.base.bluetooth.app.IBluetoothActivity;
import com.tormetra.android.pos.connect.base.bluetooth.app.ProgressDialogDeviceParameter;
import com.tormetra.android.pos.connect.base.bluetooth.app.ProgressDialogParameter;
import com.tormetra.android.wiegen.connect.R;

import java.util.Collection;

/**
 * The bound needs Activity for runOnUiThread, getString, finish and dialogs, and
 * IBluetoothActivity for getBluetoothExtension.
 */
public class ConnectionProgressDialogListener<T extends Activity & IBluetoothActivity> extends EmptyBluetoothConnectionListener {

    /**
     * Declared volatile so that a write on one thread is seen by reads on another; it is read
     * before posting and again inside the posted Runnable.
     */
    private volatile boolean failureDialogActive = false;
    private T context;
    private ProgressDialogParameter parameter;
    /**
     * Read and replaced only inside Runnables posted to the UI thread, so every access happens on
     * that one thread.
     */
    private ConnectionProgressDialogTask dialogTask;


    public ConnectionProgressDialogListener(T context, ProgressDialogParameter parameter) {
        this.context = context;
        this.parameter = parameter;
    }

    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {
        // Repeated loss events while a task is running do not start a second task, because
        // maybeShowDialog skips execution for a RUNNING task.
        maybeShowDialog();
    }

    public void maybeShowDialog(){
        // Early check saves posting a Runnable while the failure dialog is up; a set that happens
        // after this check is caught by the second check inside run.
        if(!failureDialogActive) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // checked again here: the failure dialog may have been set since the post
                    if (failureDialogActive) {
                        return;
                    }
                    // An AsyncTask instance can execute only once, so a FINISHED task is replaced
                    // with a fresh one; a PENDING or RUNNING task is kept.
                    if (dialogTask == null || dialogTask.getStatus() == AsyncTask.Status.FINISHED) {
                        dialogTask = new ConnectionProgressDialogTask(context, parameter, new ConnectionProgressDialogTask.Listener() {

                            @Override
                            public void onSuccess(Collection<String> connectedDeviceAddresses) {
                                showSuccessToast(connectedDeviceAddresses);
                            }

                            @Override
                            public void onFailure(Collection<String> connectedDeviceAddresses, Collection<String> unconnectedDeviceAddresses) {
                                showFailureDialog(connectedDeviceAddresses, unconnectedDeviceAddresses);
                            }

                            @Override
                            public void onCanceled() {
                                showCanceledDialog();
                            }
                        });
                    }
                    // A freshly built task is PENDING and gets executed; if a second loss arrives
                    // while the first task is RUNNING, this is skipped and the dialog already
                    // showing stays.
                    if (dialogTask.getStatus() != AsyncTask.Status.RUNNING) {
                        dialogTask.execute();
                    }

                }
            });
        }
    }

    /**
     * Posting to the UI thread keeps the Toast on that thread whatever thread the task Listener is
     * called from; the toast shows only the fixed success text.
     */
    private void showSuccessToast(Collection<String> connectedDeviceAddresses){

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, parameter.getToastSuccessMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showFailureDialog(Collection<String> connectedDeviceAddresses, Collection<String> unconnectedDeviceAddresses)
    {
        // Set before posting, so any maybeShowDialog call from now on does nothing, even before
        // the dialog appears on screen.
        failureDialogActive = true;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_bluetooth_canceled);
                dialog.setTitle(parameter.getDialogFailedTitle());

                // The text starts with the failed message and gets one line per unconnected
                // device: with message Failed, device A named Printer and device B unnamed, the
                // result is Failed, then - Printer, then - B, each on its own line.
                String message = parameter.getDialogFailedMessage();
                String sep = System.getProperty("line.separator");
                for(String deviceAddress : unconnectedDeviceAddresses){
                    String deviceDisplay = getDeviceDisplay(deviceAddress);
                    // Falls back to the raw address when no device parameter matches.
                    if(deviceDisplay == null){
                        deviceDisplay = deviceAddress;
                    }
                    message += sep + "- " + deviceDisplay;
                }

                TextView messageView = dialog.findViewById(R.id.message);
                messageView.setText(message);

                Button yesButton = dialog.findViewById(R.id.yesButton);
                Button noButton = dialog.findViewById(R.id.noButton);
                Button neutralButton = dialog.findViewById(R.id.neutralButton);

                yesButton.setText(context.getString(R.string.again));
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // allow the retry to start a new connection attempt
                        failureDialogActive = false;
                        // The flag must already be false here, or this call would return at its
                        // first check and no new attempt would start.
                        maybeShowDialog();
                        dialog.dismiss();
                    }
                });

                noButton.setText(context.getString(R.string.settings));
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the settings leaves failureDialogActive set, so later connection
                        // losses start no progress dialog until a retry clears it.
                        context.getBluetoothExtension().openBluetoothSettings();
                        dialog.dismiss();
                    }
                });

                neutralButton.setText(context.getString(R.string.abort));
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Abort hands control to the activity when it implements
                        // IBluetoothEnableListener, otherwise finishes the activity; the flag
                        // stays set in both cases.
                        if(context instanceof IBluetoothEnableListener){
                            ((IBluetoothEnableListener) context).onBluetoothAborted();
                        }
                        else {
                            context.finish();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

            // Linear search through the device parameters in list order; returns the first match's
            // display text, or null when no address matches.
            private String getDeviceDisplay(String deviceAddress){
                for(ProgressDialogDeviceParameter p : parameter.getDeviceParameters()){
                    if(p.getDeviceAddress().equals(deviceAddress)){
                        return p.getDeviceDisplay();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Unlike the failure path, this never sets failureDialogActive, so later connection losses can
     * still start a new attempt while this dialog is shown.
     */
    private void showCanceledDialog() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_bluetooth_canceled);
                dialog.setTitle(parameter.getDialogCanceledTitle());

                TextView messageView = dialog.findViewById(R.id.message);
                messageView.setText(parameter.getDialogCanceledMessage());

                Button yesButton = dialog.findViewById(R.id.yesButton);
                Button noButton = dialog.findViewById(R.id.noButton);
                Button neutralButton = dialog.findViewById(R.id.neutralButton);

                yesButton.setText(context.getString(R.string.again));
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No flag reset is needed because cancellation never sets it; if a failure
                        // dialog is active at the same time, this retry does nothing.
                        maybeShowDialog();
                        dialog.dismiss();
                    }
                });

                noButton.setText(context.getString(R.string.settings));
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.getBluetoothExtension().openBluetoothSettings();
                        dialog.dismiss();
                    }
                });

                neutralButton.setText(context.getString(R.string.abort));
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same abort handling as the failure dialog: delegate to
                        // IBluetoothEnableListener if implemented, else finish the activity.
                        if(context instanceof IBluetoothEnableListener){
                            ((IBluetoothEnableListener) context).onBluetoothAborted();
                        }
                        else {
                            context.finish();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

}
