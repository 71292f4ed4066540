package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIFuture;

/**
 * Completed with the outcome of one VR PayMe request, or exceptionally with a VRPayMeAppException.
 */
public class VRPayMeAppFuture extends APIFuture<VRPayMeAppResult> {
}
