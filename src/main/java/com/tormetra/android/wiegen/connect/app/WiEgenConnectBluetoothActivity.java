/*
 * Exposes the shared Bluetooth activity under this app's package without changing its behaviour.
 */
package com.tormetra.android.wiegen.connect.app;

import com.tormetra.android.wiegen.connect.WiegenBluetoothActivity;

public class WiEgenConnectBluetoothActivity extends WiegenBluetoothActivity {

    public WiEgenConnectBluetoothActivity() {
        super();
    }

}
