/*
 * Runs a Bluetooth link in one of two roles taken from the launch intent: a server that listens
 * and can be made discoverable, or a client that first asks for location permissions. onCreate
 * checks the adapter; if Bluetooth is off it asks the user to enable it, and setup only runs once
 * that request comes back OK. Bytes arriving through the BluetoothService listener are
 * unmarshalled, executed locally by WiEgenAppController, and the result is marshalled and written
 * back over the same service. While the protocol toggle is on, each incoming and outgoing DTO is
 * appended as JSON to a text view. Discoverable mode registers a scan-mode receiver, which is
 * unregistered when discoverability ends or in onDestroy.
 */
package com.tormetra.android.wiegen.connect;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.dto.DtoUtil;
import com.tormetra.android.wiegen.connect.dto.base.IDto;
import com.tormetra.android.wiegen.connect.dto.base.IParams;
import com.tormetra.android.wiegen.gson.WiEgson;

import java.io.IOException;
import java.util.ArrayList;

public class WiegenBluetoothActivity extends AppCompatActivity {

    private static final String LOGTAG = WiegenBluetoothActivity.class.getName();

    /**
     * Put in front of each protocol entry so that each entry starts on its own line.
     */
    private static final String LINE_SEP = System.getProperty ("line.separator");

    public final static String EXTRA_SERVER = "SERVER";

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by these values.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    private static final int REQUEST_DISCOVERABLE = 4;

    /**
     * Requested discoverable duration; the discoverable request returns this same number as its
     * result code when the user accepts.
     */
    private static final int DISCOVERABLE_SECONDS = 10;

    /**
     * Kept apart from the activity request codes because it comes back through
     * onRequestPermissionsResult.
     */
    private static final int ACCESS_LOCATION_RESULT_CODE = 5;

    /**
     * True for the listening side, false for the side that connects out.
     */
    private boolean server;

    private TextView stateTV, protocolTV;
    private Button toogleProtocolButton, clearProtocolButton;
    private BluetoothAdapter bta;
    private BluetoothService bts;

    /**
     * Turned on and off by toggleProtocol; while false, addProtocol skips building the JSON
     * entirely.
     */
    private boolean protocolActive;

    /**
     * Lets onDestroy unregister the scan-mode receiver only when it is actually registered, since
     * unregistering one that is not registered throws.
     */
    private boolean scanModeReceiverRegistered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WiLog.d(LOGTAG, "onCreate");

        setContentView(R.layout.activity_bluetooth);

        // Defaults to true, so an intent without the extra starts the server role.
        server = getIntent().getBooleanExtra(EXTRA_SERVER, true);
        if(!server) {
            findViewById(R.id.discover).setVisibility(View.GONE);
        }

        stateTV = findViewById(R.id.state);
        protocolTV = findViewById(R.id.protocol);
        toogleProtocolButton = findViewById(R.id.toggleProtocol);
        clearProtocolButton = findViewById(R.id.clearProtocol);

        // A null adapter means the device has no Bluetooth, so the discover controls are hidden
        // and setup is never reached.
        bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null) {
            setState(getString(R.string.bluetooth_not_available));
            findViewById(R.id.llDiscover).setVisibility(View.GONE);
        } else if (!bta.isEnabled()) {
            setState(getString(R.string.bluetooth_not_activated));
            findViewById(R.id.llDiscover).setVisibility(View.GONE);
            // Setup is deferred to the REQUEST_ENABLE_BT branch of onActivityResult.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            setup();
        }
    }

    private void setup() {
        WiLog.d(LOGTAG, "setup");
        // Passing the listener routes the service's state and data callbacks back into this
        // activity.
        bts = BluetoothService.getInstance(this, server, listener);
        if(server) {
            findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);
            bts.start();
            setState(getString(R.string.wait_for_connection));
        } else {
            // In the client role, the only step here is the location permission check, which just
            // updates the status text.
            checkPermissions();
        }
    }

    private void checkPermissions() {
        WiLog.d(LOGTAG, "checkPermissions");
        // Requests only the permissions that are still missing. For example, with coarse granted
        // and fine denied, the array holds just ACCESS_FINE_LOCATION; with both granted, the
        // request is skipped and the granted path runs at once.
        int finePermState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        ArrayList<String> reqPerms = new ArrayList<>();
        if(coarsePermState != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(finePermState != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(reqPerms.size() > 0) {
            ActivityCompat.requestPermissions(this, reqPerms.toArray(new String[]{}), ACCESS_LOCATION_RESULT_CODE);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_LOCATION_RESULT_CODE:
                // Every entry must be granted; an empty result array, which the platform delivers
                // when the request is interrupted, counts as denied.
                if(isGranted(grantResults)) {
                    onPermissionsGranted();
                } else {
                    onPermissionsNotGranted();
                }
                break;
            default:
                onPermissionsNotGranted();
                break;
        }
    }

    private boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onPermissionsGranted() {
        WiLog.d(LOGTAG, "onPermissionsGranted");
        setState(getString(R.string.permissions_granted));
    }

    private void onPermissionsNotGranted() {
        WiLog.d(LOGTAG, "onPermissionsNotGranted");
        setState(getString(R.string.permissions_not_granted));
    }

    /**
     * Click handler for the discover control; it does nothing when the adapter is already
     * connectable and discoverable.
     */
    public void discoverable(View view) {
        if(bta.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // Registered before the request starts so that the later drop out of discoverable mode
            // is seen and can restore the UI.
            registerReceiver(scanModeChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
            scanModeReceiverRegistered = true;
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);
            startActivityForResult(i, REQUEST_DISCOVERABLE); // unregister receiver in REQUEST_DISCOVERABLE
        }
    }

    /**
     * Hides the discover control while the window is open and shows the duration, e.g. 10 seconds,
     * in the status.
     */
    private void onDiscoverableStarted() {
        findViewById(R.id.llDiscover).setVisibility(View.GONE);
        setState(getString(R.string.discoverable_active, Integer.toString(DISCOVERABLE_SECONDS)));
    }

    /**
     * Reached either from the receiver when the scan mode leaves discoverable, or when the user
     * cancels the request; it shows the control again and drops the receiver.
     */
    private void onDiscoverableDone() {
        findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);
        setState(getString(R.string.bluetooth_activated));
        unregisterReceiver(scanModeChangedReceiver);
        scanModeReceiverRegistered = false;
    }

    @Override
    protected void onDestroy() {
        if (scanModeReceiverRegistered) {
            unregisterReceiver(scanModeChangedReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reads the chosen device address from the result extras and asks the service to connect,
     * secure or insecure as the request code decided; without extras it returns without
     * connecting.
     */
    private void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        Bundle extras = data.getExtras();
        if(extras == null) {
            return;
        }
        String address = extras.getString(WiegenBluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice
        BluetoothDevice device = bta.getRemoteDevice(address);
        bts.connect(device, secure);
    }

    /**
     * Posts to the UI thread so that it can be called from the service listener callbacks as well
     * as from the activity.
     */
    private void setState(String s) {
        runOnUiThread(() -> stateTV.setText(getString(R.string.status, s)) );
    }

    /**
     * stateChanged maps the service state number to a status text; numbers other than 0 to 3 leave
     * the text unchanged.
     */
    private final BluetoothService.Listener listener = new BluetoothService.Listener() {
        @Override
        public void stateChanged(int oldState, int newState) {
            // 0/1: idle or listening, 2: connecting, 3: connected
            switch(newState) {
                case 0:
                case 1:
                    setState(getString(R.string.wait_for_connection));
                    break;
                case 2:
                    setState(getString(R.string.state_connecting));
                    break;
                case 3:
                    setState(getString(R.string.state_connected));
                    break;
            }
        }

        @Override
        public void onDataRead(byte[] bytes) {
            // bytes => IParams
            try {
                // If decoding fails, the message is logged and dropped, and no reply is sent.
                IDto iParams = DtoUtil.unmarshall(bytes);
                onParamsRead(iParams);
            } catch (IOException e) {
                WiLog.e(LOGTAG, "onDataRead", e);
            }
        }

        @Override
        public void onDataWrite(byte[] bytes) {
            WiLog.d(LOGTAG, "onDataWrite: data.length = " + bytes.length);
        }
    };

    /**
     * Logs the incoming DTO, executes it locally as IParams, then marshalls the result in an async
     * stage and writes it back. Write errors are logged inside the stage; exceptionally logs
     * failures from the execution or the stage. Both return null because only the side effects
     * matter.
     */
    private void onParamsRead(IDto params) {
        addProtocol("in <- ", params);
        WiEgenAppController.getInstance().executeLocal(this, (IParams)params)
                .thenApplyAsync(iResult -> {
                    try {
                        bts.write(DtoUtil.marshall(iResult));
                        addProtocol("out -> ", iResult);
                    } catch (IOException e) {
                        WiLog.e(LOGTAG, "onIParamsRead", e);
                    }
                    return null;
                })
                .exceptionally(ex -> {
                    WiLog.e(LOGTAG, "onIParamsRead", ex);
                    return null;
                });
    }

    /**
     * The check sits before the JSON is built, so nothing is serialised while logging is off. A
     * hint of "in <- " with a DTO class named Foo gives "in <- Foo: " followed by its JSON.
     */
    private void addProtocol(String hint, IDto dto) {
        if(protocolActive) {
            addProtocol(hint.concat(dto.getClass().getSimpleName()).concat(": ").concat(WiEgson.toDtoJson(dto)));
        }
    }

    private void addProtocol(String s) {
        if(protocolActive) {
            // Appended through runOnUiThread because replies are logged from the async result
            // stage, not from the UI thread.
            runOnUiThread(() -> protocolTV.append(LINE_SEP.concat(" - ").concat(s)));
        }
    }


    public void toggleProtocol(View view) {
        // The assignment flips the flag and the condition tests the new value, so the first click
        // turns logging on.
        if(protocolActive = !protocolActive) {
            toogleProtocolButton.setText(R.string.deactivateProtocol);
            clearProtocolButton.setVisibility(View.VISIBLE);
        } else {
            toogleProtocolButton.setText(R.string.activateProtocol);
            clearProtocolButton.setVisibility(View.INVISIBLE);
        }
        // Clears the log in both directions, so each session starts empty.
        clearProtocol(view);
    }

    public void clearProtocol(View view) {
        protocolTV.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                if (resultCode == Activity.RESULT_OK) {
                    connectDevice(data, true);
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                if (resultCode == Activity.RESULT_OK) {
                    connectDevice(data, false);
                }
                break;
            case REQUEST_ENABLE_BT:
                if(resultCode == Activity.RESULT_OK) {
                    setup();
                } else {
                    setState(getString(R.string.bluetooth_not_activated));
                }
                break;
            case REQUEST_DISCOVERABLE:
                // A result code equal to the duration means discoverability was granted; on cancel
                // the receiver is dropped at once, and other codes are ignored.
                if(resultCode == DISCOVERABLE_SECONDS) {
                    onDiscoverableStarted();
                } else if(resultCode == RESULT_CANCELED) {
                    onDiscoverableDone();
                }
                break;
        }
    }

    /**
     * A missing scan-mode extra yields -1, which, like any mode other than
     * connectable-discoverable, ends the discoverable state.
     */
    private final BroadcastReceiver scanModeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WiLog.d(LOGTAG, "scanModeChangedReceiver: action = " + action);
            if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
                int previousScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);
                WiLog.d(LOGTAG, "scanModeChangedReceiver: scanMode = " + scanMode);
                WiLog.d(LOGTAG, "scanModeChangedReceiver: previousScanMode = " + previousScanMode);
                if(scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    onDiscoverableDone();
                }
            }
        }
    };
}
