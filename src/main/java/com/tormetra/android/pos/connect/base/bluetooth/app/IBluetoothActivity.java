/*
 * Lets shared code reach an activity's Bluetooth helper object through one getter.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

public interface IBluetoothActivity {

    public BluetoothActivityExtension getBluetoothExtension();

}
