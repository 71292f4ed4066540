/*
 * A connect contract over activity results: register with a caller, launch an intent with its
 * future, then unregister.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;

public interface IActivityResultAPIConnect<F extends APIFuture<R>, R extends APIResult> {
    void register(ActivityResultCaller caller);
    void unregister();
    F launch(F future, Intent intent);
}
