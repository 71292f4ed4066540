package com.tormetra.android.pos.connect.vr;

/**
 * Base of the local and the Bluetooth connect; both reach the controller that created them.
 */
public abstract class VRPayMeAppConnectBase implements IVRPayMeAppConnect {

    protected final VRPayMeAppController controller;

    public VRPayMeAppConnectBase(VRPayMeAppController controller) {
        this.controller = controller;
    }
}
