package com.tormetra.android.pos.connect.base;

/**
 * Marks a connect that reaches the app on another device over Bluetooth.
 */
public interface IBluetoothAPIConnect<F extends APIFuture<R>, R extends APIResult> {
}
