package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Intended to be implemented by activities or fragments
 * that are interested in bluetooth enabling
 */
public interface IBluetoothEnableListener {
    void onBluetoothEnabled();
    void onBluetoothNotEnabled();
    /**
     * Called by the abort buttons of the connection dialogs instead of finishing the activity.
     */
    void onBluetoothAborted();
}
