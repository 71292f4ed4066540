/*
 * Runs a Bluetooth server screen that accepts a remote client, decodes each request it receives,
 * hands it to the matching local app controller and sends the result back over the same link.
 * onCreate checks permissions and adapter state, and setup starts the BluetoothService with this
 * activity's listener only once both are satisfied. Incoming bytes flow listener.onDataRead,
 * DtoUtil.unmarshall, onParamsRead, which picks the WiEgen, SPOS or VRPayMe controller by DTO type
 * and writes the marshalled result through bts. A discoverability button plus a scan-mode receiver
 * toggle the discover panel, and an optional protocol log echoes each DTO in and out as JSON.
 */
package com.tormetra.android.pos.connect.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.Constants;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.spay.SPOSAppController;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.vr.VRPayMeAppController;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.wiegen.WiEgenAppController;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.connect.R;

import java.io.IOException;

/**
 * Implements the server-side connection of a Bluetooth device.
 */
public class BluetoothServerActivity extends AppCompatActivity {

    private static final String LOGTAG = BluetoothServerActivity.class.getName();
    /**
     * Platform line separator that starts each new protocol log entry on its own line.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Request codes that onActivityResult uses to tell apart the results of startActivityForResult
     * calls.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    private static final int REQUEST_DISCOVERABLE = 4;
    private static final int ACCESS_LOCATION_RESULT_CODE = 5;
    /**
     * Seconds of discoverability requested and shown in the status text; onActivityResult treats
     * an equal result code as success, so changing it changes both.
     */
    private static final int DISCOVERABLE_SECONDS = 10;

    private TextView stateTV;
    private TextView protocolTV;
    private Button toogleProtocolButton;
    private Button clearProtocolButton;
    private BluetoothAdapter bta;
    private BluetoothService bts;
    /**
     * Static, so the logging choice outlives a recreated activity and is shared by every instance
     * of it.
     */
    private static boolean protocolActive = false;
    /**
     * Lets onDestroy unregister the scan-mode receiver only while it is registered; Android throws
     * IllegalArgumentException when an unregistered receiver is removed.
     */
    private boolean scanModeReceiverRegistered = false;
    private ActivityResultLauncher<String[]> multiplePermissionLauncher;
    /**
     * Runtime Bluetooth permissions exist only from Android 12 (S); below that the array is null
     * and hasPermissions treats the check as passed.
     */
    private final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ? new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}
        : null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiLog.d(LOGTAG, "onCreate");
        setContentView(R.layout.activity_bluetooth);

        stateTV = findViewById(R.id.state);
        protocolTV = findViewById(R.id.protocol);
        toogleProtocolButton = findViewById(R.id.toggleProtocol);
        clearProtocolButton = findViewById(R.id.clearProtocol);

        var multiplePermissionsContract = new ActivityResultContracts.RequestMultiplePermissions();
        // The callback gets a map from permission to grant state and then either asks again,
        // reports the denial, asks to enable Bluetooth or starts the server.
        multiplePermissionLauncher = registerForActivityResult(multiplePermissionsContract,
            isGranted -> {
                Log.d("PERMISSIONS", "Launcher result: " + isGranted.toString());
                if(isGranted.containsValue(false)) {
                    // ask again only while the system still shows the request: after a permanent denial it answers at once, without end
                    for (var p : PERMISSIONS) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                            Log.d("PERMISSIONS", "At least one of the permissions was not granted, launching again...");
                            multiplePermissionLauncher.launch(PERMISSIONS);
                            return;
                        }
                    }
                    setState(getString(R.string.permissions_not_granted));
                    findViewById(R.id.llDiscover).setVisibility(View.GONE);
                }
                else if (!bta.isEnabled()) {
                    setState(getString(R.string.bluetooth_not_activated));
                    findViewById(R.id.llDiscover).setVisibility(View.GONE);
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }
                else {
                    setup();
                }
        });

        // Connects the SPOS controller to this activity whatever the Bluetooth state turns out to
        // be.
        SPOSAppController.getInstance().connectLocal(new AndroidXConnectContextWrapper(this, this));

        // getDefaultAdapter returns null on devices without Bluetooth; then the discover panel
        // stays hidden and no server is started.
        bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null) {
            setState(getString(R.string.bluetooth_not_available));
            findViewById(R.id.llDiscover).setVisibility(View.GONE);
        }
        else if(checkPermissions()) {
            if (!bta.isEnabled()) {
                setState(getString(R.string.bluetooth_not_activated));
                findViewById(R.id.llDiscover).setVisibility(View.GONE);
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The answer arrives in onActivityResult under REQUEST_ENABLE_BT, which calls
                // setup on RESULT_OK.
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                setup();
            }
        }
    }

    private void setup() {
        WiLog.d(LOGTAG, "setup");
        findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);

        // Attaches this activity's listener, so state changes and read data reach stateChanged and
        // onDataRead; start runs each time setup does.
        bts = BluetoothService.getInstance(true, listener);
        bts.start();

        setState(getString(R.string.wait_for_connection));
    }

    private boolean checkPermissions() {
        var ok = hasPermissions();
        if(!ok) {
            multiplePermissionLauncher.launch(PERMISSIONS);
        }
        return ok;
    }

    private boolean hasPermissions() {
        if(PERMISSIONS != null) {
            for (var p : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void discoverable(View view) {
        // Does nothing while already discoverable; otherwise the receiver is registered first so
        // the end of the window is noticed, then the system is asked for DISCOVERABLE_SECONDS of
        // discoverability.
        if(bta.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            registerReceiver(scanModeChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
            scanModeReceiverRegistered = true;

            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);
            startActivityForResult(i, REQUEST_DISCOVERABLE);
        }
    }

    private void onDiscoverableStarted() {
        findViewById(R.id.llDiscover).setVisibility(View.GONE);
        setState(getString(R.string.discoverable_active, Integer.toString(DISCOVERABLE_SECONDS)));
    }

    /**
     * Reached from the receiver when the scan mode leaves discoverable, or from a cancelled
     * discoverable request; it unregisters the receiver and shows the discover panel again.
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

    private void connectDevice(Intent data, boolean secure) {
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        // The remote address is expected under Constants.EXTRA_DEVICE_ADDRESS in the result
        // extras; without extras the method returns before touching the adapter.
        String address = extras.getString(Constants.EXTRA_DEVICE_ADDRESS);
        BluetoothDevice device = bta.getRemoteDevice(address);

        bts.connect(device, secure);
    }

    private void setState(String s) {
        // Posts to the UI thread so the status can be set from the service listener as well as
        // from UI callbacks.
        runOnUiThread(() -> {
            stateTV.setText(getString(R.string.status, s));
        });
    }

    private void addProtocol(String prefix, IConnectDto dto) {
        // Class name and JSON are built only while logging is on; an incoming DTO of class X
        // becomes the entry "in <- X: {json}".
        if(protocolActive) {
            addProtocol(prefix.concat(dto.getClass().getSimpleName()).concat(": ").concat(WiConnegson.toDtoJson(dto)));
        }
    }

    private void addProtocol(String s) {
        if(protocolActive) {
            // Each entry is appended after a line separator and " - ", so the log text begins with
            // an empty line.
            runOnUiThread(() -> { protocolTV.append(LINE_SEP.concat(" - ").concat(s)); });
        }
    }

    public void toggleProtocol(View view) {
        // Assignment inside the condition flips protocolActive and branches on its new value; the
        // log is cleared in both cases.
        if(protocolActive = !protocolActive) {
            toogleProtocolButton.setText(R.string.deactivateProtocol);
            clearProtocolButton.setVisibility(View.VISIBLE);
        } else {
            toogleProtocolButton.setText(R.string.activateProtocol);
            clearProtocolButton.setVisibility(View.INVISIBLE);
        }
        clearProtocol(view);
    }

    public void clearProtocol(View view) {
        protocolTV.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK leads to connecting or to setup; other results of the connect requests
        // are ignored, and a refused enable request only updates the status.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                if (resultCode == Activity.RESULT_OK)
                    connectDevice(data, true);
                break;

            case REQUEST_CONNECT_DEVICE_INSECURE:
                if (resultCode == Activity.RESULT_OK)
                    connectDevice(data, false);
                break;

            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK)
                    setup();
                else
                    setState(getString(R.string.bluetooth_not_activated));
                break;

            case REQUEST_DISCOVERABLE:
                // the discoverable request returns the granted duration as result code
                if (resultCode == DISCOVERABLE_SECONDS)
                    onDiscoverableStarted();
                else if (resultCode == Activity.RESULT_CANCELED)
                    onDiscoverableDone();
                break;

        }
    }

    private final BluetoothService.Listener listener = new BluetoothService.Listener() {

        @Override
        public void stateChanged(int oldState, int newState) {
            // States not listed leave the status text unchanged.
            switch(newState) {
                // none / listening
                case 0:
                case 1:
                    setState(getString(R.string.wait_for_connection));
                    break;

                // connecting
                case 2:
                    setState(getString(R.string.state_connecting));
                    break;

                // connected
                case 3:
                    setState(getString(R.string.state_connected));
                    break;
            }
        }

        @Override
        public void onDataRead(byte[] data) {
            try {
                // Each received byte array is treated as one complete marshalled DTO; a decoding
                // IOException is logged and the data dropped, so no reply is sent.
                onParamsRead(DtoUtil.unmarshall(data));
            } catch (IOException e) {
                WiLog.e(LOGTAG,  "onDataRead", e);
            }
        }

        @Override
        public void onDataWrite(byte[] data) {
            WiLog.d(LOGTAG, "onDataWrite: data.length = " + data.length);
        }
    };

    private final BroadcastReceiver scanModeChangedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WiLog.d(LOGTAG, "scanModeChangedReceiver: action = " + action);
            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // -1 is the fallback when an extra is absent; it differs from the discoverable
                // mode, so it also counts as the end of discoverability below.
                int m = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
                int pm = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);

                WiLog.d(LOGTAG, "scanModeChangedReceiver: scanMode = " + m);
                WiLog.d(LOGTAG, "scanModeChangedReceiver: previousScanMode = " + pm);

                // Any mode other than connectable-discoverable means the window has ended or was
                // never granted.
                if(m != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    onDiscoverableDone();
                }
            }
        }
    };

    /**
     * Dispatches by DTO interface; a DTO matching none of the three types is logged as input but
     * gets no reply.
     */
    private void onParamsRead(IConnectDto params) {
        addProtocol("in <- ", params);

        if (params instanceof IWiEgenParams) {
            // thenApplyAsync without an executor runs the reply step on the default async pool;
            // the reply is logged only after a successful write, and exceptionally logs failures
            // of executeLocal or of that step.
            WiEgenAppController.getInstance().executeLocal(this,  (IWiEgenParams) params).thenApplyAsync(result -> {
                try {
                    bts.write(DtoUtil.marshall(result));

                    addProtocol("out -> ", result);
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "onParamsRead", e);
                }
                return null;
            }).exceptionally(t -> {
                WiLog.e(LOGTAG, "onParamsRead", t);
                return null;
            });
        }
        else if (params instanceof ISPOSParams) {
            // Same reply path as for WiEgen requests, through the SPOS controller.
            SPOSAppController.getInstance().executeLocal(this, (ISPOSParams) params).thenApplyAsync(result -> {
                try {
                    bts.write(DtoUtil.marshall(result));

                    addProtocol("out -> ", result);
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "onParamsRead", e);
                }
                return null;
            }).exceptionally(t -> {
                WiLog.e(LOGTAG, "onParamsRead", t);
                return null;
            });
        }
        else if (params instanceof IVRPayMeParams) {
            // Same reply path again, through the VRPayMe controller.
            VRPayMeAppController.getInstance().executeLocal(this, (IVRPayMeParams) params).thenApplyAsync(result -> {
                try {
                    bts.write(DtoUtil.marshall(result));

                    addProtocol("out -> ", result);
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "onParamsRead", e);
                }
                return null;
            }).exceptionally(t -> {
                WiLog.e(LOGTAG, "onParamsRead", t);
                return null;
            });
        }
    }
}
