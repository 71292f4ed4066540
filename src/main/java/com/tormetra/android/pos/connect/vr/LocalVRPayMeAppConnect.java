/*
 * Starts VR PayMe operations on the same device by launching VRPayMeAppConnectActivity with an
 * intent. The intent's action names the operation, and its extras carry the arguments. Each call
 * first gets its future from controller.setNewListener() and then starts the activity, so the
 * listener is in place before the activity can report back. Optional arguments that are null are
 * left out of the extras entirely, while the amount is always included.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Context;
import android.content.Intent;

import com.tormetra.android.pos.connect.base.ILocalAPIConnect;

public class LocalVRPayMeAppConnect extends VRPayMeAppConnectBase implements ILocalAPIConnect<VRPayMeAppFuture, VRPayMeAppResult> {

    public LocalVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
    }

    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        // The future is obtained before startActivity so that a result reported by the activity
        // has a listener to complete.
        VRPayMeAppFuture future = controller.setNewListener();
        Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
        intent.setAction("ACTION_PAYMENT");
        intent.putExtra("EXTRA_AMOUNT", amount);
        // Each nullable argument is added only when present, so an absent value leaves no extra
        // instead of a null one.
        if (tax != null) {
            intent.putExtra("EXTRA_TAX", tax);
        }
        if (tipAmount != null) {
            intent.putExtra("EXTRA_TIPAMOUNT", tipAmount);
        }
        if (userReference != null) {
            intent.putExtra("EXTRA_USERREFERENCE", userReference);
        }
        if (cashier != null) {
            intent.putExtra("EXTRA_CASHIER", cashier);
        }
        if (email != null) {
            intent.putExtra("EXTRA_EMAIL", email);
        }
        context.startActivity(intent);
        return future;
    }

    @Override
    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        VRPayMeAppFuture future = controller.setNewListener();
        Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
        intent.setAction("ACTION_CANCELLATION");
        // The amount is a primitive double here, so it is always put, even when it is zero.
        intent.putExtra("EXTRA_AMOUNT", amount);
        if (identifier != null) {
            intent.putExtra("EXTRA_IDENTIFIER", identifier);
        }
        context.startActivity(intent);
        return future;
    }

    @Override
    public VRPayMeAppFuture dataClearing(Context context) {
        VRPayMeAppFuture future = controller.setNewListener();
        Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
        // Data clearing needs no arguments, so the intent carries only its action.
        intent.setAction("ACTION_DATACLEARING");
        context.startActivity(intent);
        return future;
    }
}
