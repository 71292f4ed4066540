/*
 * Inherits all behaviour from BluetoothServerActivity, adding no members.
 */
package com.tormetra.android.pos.connect.app;

import com.tormetra.android.pos.connect.base.BluetoothServerActivity;

public class ConnectAppBluetoothActivity extends BluetoothServerActivity {
}
