package com.tormetra.android.pos.connect.vr;

import android.content.Context;

/**
 * The VR PayMe operations, each answered through a VRPayMeAppFuture.
 */
public interface IVRPayMeAppConnect {
    VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email);

    VRPayMeAppFuture cancellation(Context context, double amount, String identifier);

    VRPayMeAppFuture dataClearing(Context context);
}
