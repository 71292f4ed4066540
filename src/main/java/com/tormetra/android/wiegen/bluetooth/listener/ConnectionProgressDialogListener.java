/*
 * Reacts to a lost Bluetooth connection by running a ConnectionProgressDialogTask and turning its
 * outcome into UI. Success gives a toast, failure a dialog listing the unconnected devices, and
 * cancel a cancel dialog. Both dialogs offer retry, the system Bluetooth settings, or abort. The
 * failureDialogActive flag is set when the failure dialog is posted and cleared only by its retry
 * button; while set, further connection losses start no task. The activity type must be an
 * Activity, for runOnUiThread and finish, and an IBluetoothActivity, for opening the settings.
 */
package com.tormetra.android.wiegen.bluetooth.listener;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.android.wiegen.bluetooth.app.ConnectionProgressDialogTask;
import com.tormetra.android.wiegen.bluetooth.app.IBluetoothActivity;
import com.tormetra.android.wiegen.bluetooth.app.ProgressDialogDeviceParameter;
import com.tormetra.android.wiegen.bluetooth.app.ProgressDialogParameter;
import com.tormetra.android.wiegen.connect.R;

import java.util.Collection;

public class ConnectionProgressDialogListener<T extends Activity & IBluetoothActivity>
                        extends EmptyBluetoothConnectionListener {

    /**
     * Reused while it has not finished; an AsyncTask runs only once, so a finished one is
     * replaced.
     */
    private ConnectionProgressDialogTask dialogTask;
    private T context;
    private ProgressDialogParameter parameter;

    public ConnectionProgressDialogListener(T context,
                                            ProgressDialogParameter parameter){
        this.context = context;
        this.parameter = parameter;
    }

    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {
        // Only lost connections trigger the check; the other callbacks keep the empty defaults.
        maybeShowDialog();
    }

    /**
     * Volatile because the task's background thread sets it through showFailureDialog while the UI
     * thread reads it.
     */
    private volatile boolean failureDialogActive = false;

    public void maybeShowDialog(){
        // Read first off the UI thread, so nothing is posted while a failure dialog is up.
        if(!failureDialogActive) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // checked again here: the failure dialog may have been set since the post
                    if (failureDialogActive) {
                        return;
                    }

                    // Only a missing or finished task is replaced, so a running one keeps its
                    // dialog and no second spinner appears.
                    if (dialogTask == null || dialogTask.getStatus() == AsyncTask.Status.FINISHED) {
                        dialogTask = new ConnectionProgressDialogTask(context, parameter, new ConnectionProgressDialogTask.Listener() {
                            @Override
                            public void onSuccess(Collection<String> connectedDeviceAddresses) {
                                showSuccessToast(connectedDeviceAddresses);
                            }

                            @Override
                            public void onFailure(Collection<String> connectedDeviceAddresses,
                                                  Collection<String> unconnectedDeviceAddresses) {
                                showFailureDialog(connectedDeviceAddresses, unconnectedDeviceAddresses);
                            }

                            @Override
                            public void onCanceled() {
                                showCanceledDialog();
                            }
                        });
                    }

                    // A newly made task is PENDING and starts here; a running one is left alone,
                    // since calling execute on it again would throw.
                    if (dialogTask.getStatus() != AsyncTask.Status.RUNNING) {
                        dialogTask.execute();
                    }
                }
            });
        }
    }

    private void showSuccessToast(Collection<String> connectedDeviceAddresses) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the configured message is shown; the addresses do not appear in it.
                Toast.makeText(context, parameter.getToastSuccessMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showFailureDialog(final Collection<String> connectedDeviceAddresses,
                                   final Collection<String> unconnectedDeviceAddresses) {
        // Set before posting, still on the background thread, so a connection loss arriving while
        // the dialog is built is already ignored.
        failureDialogActive = true;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure dialog uses the same layout as the cancel dialog; it must hold the
                // message view and the three buttons looked up below.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_bluetooth_canceled);
                dialog.setTitle(parameter.getDialogFailedTitle());

                String message = parameter.getDialogFailedMessage();
                String sep = System.getProperty("line.separator");
                for (String deviceAddress : unconnectedDeviceAddresses) {
                    String deviceDisplay = getDeviceDisplay(deviceAddress);
                    if (deviceDisplay == null) {
                        deviceDisplay = deviceAddress;
                    }
                    // Example: base text "Not connected:" with one device displayed as "Scale" and
                    // one without a display gives three lines, "Not connected:", "- Scale" and "-
                    // " followed by that address.
                    message += sep+"- "+deviceDisplay;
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
                        // Cleared before the call, since maybeShowDialog does nothing while the
                        // flag is set.
                        failureDialogActive = false;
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
                        // An activity that listens for Bluetooth enabling decides itself how to
                        // abort; any other activity is finished.
                        if (context instanceof IBluetoothEnableListener) {
                            ((IBluetoothEnableListener) context).onBluetoothAborted();
                        } else {
                            context.finish();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

            private String getDeviceDisplay(String deviceAddress) {
                // The first device parameter with a matching address wins. Null is returned when
                // none matches or its display is null, and the caller then shows the address.
                for (ProgressDialogDeviceParameter p : parameter.getDeviceParameters()) {
                    if (p.getDeviceAddress().equals(deviceAddress)) {
                        return p.getDeviceDisplay();
                    }
                }
                return null;
            }

        });
    }

    /**
     * Same layout and buttons as the failure dialog, but with the cancel texts and no device list.
     * The cancel path never sets failureDialogActive, so retry calls maybeShowDialog directly.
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
                        if (context instanceof IBluetoothEnableListener) {
                            ((IBluetoothEnableListener) context).onBluetoothAborted();
                        } else {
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
