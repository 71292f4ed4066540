package com.tormetra.android.pos.connect.base;

/**
 * Marks a connect that reaches the app installed on this device.
 */
public interface ILocalAPIConnect<F extends APIFuture<R>, R extends APIResult> {
}
