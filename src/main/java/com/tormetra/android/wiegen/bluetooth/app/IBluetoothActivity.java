package com.tormetra.android.wiegen.bluetooth.app;

/**
 * Implemented by activities whose extension opens the Bluetooth settings.
 */
public interface IBluetoothActivity {

    public BluetoothActivityExtension getBluetoothExtension();

}
