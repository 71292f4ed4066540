/*
 * Turns an AndroidX activity result into a completed future. register must run before launch,
 * because it creates the launcher whose callback is onActivityResult. launch stores the single
 * pending future and starts the intent. The callback converts the result through the subclass's
 * toAPIResult and completes or fails that future.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public abstract class ActivityResultAPIConnectBase<F extends APIFuture<R>, R extends APIResult, E extends APIException> implements IActivityResultAPIConnect<F, R> {
    protected ActivityResultLauncher<Intent> launcher;
    protected F pendingFuture;

    @Override
    public void register(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );
    }

    @Override
    public void unregister() {
        launcher.unregister();
    }

    protected void onActivityResult(ActivityResult activityResult) {
        F pendingFuture = this.pendingFuture;
        if(pendingFuture != null) {
            try {
                // An exception from toAPIResult, including the subclass's E, fails the future
                // instead of escaping; the field is then cleared so a later result finds nothing
                // pending.
                pendingFuture.complete(toAPIResult(activityResult));
            } catch (Throwable t) {
                this.pendingFuture.completeExceptionally(t);
            }

            this.pendingFuture = null;
        }
    }

    @Override
    public F launch(F future, Intent intent) {
        pendingFuture = future;
        launcher.launch(intent);

        return pendingFuture;
    }

    protected abstract R toAPIResult(ActivityResult activityResult) throws E;
}
