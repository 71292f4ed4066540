/*
 * Reply message that pairs the transfer id kept by the base class with a cancellation outcome
 * object. The constructor sets the outcome, and the getter and setter expose it unchanged.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultCancellation;
import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

public class CancellationResult extends VRPayMeResultBase {

    private VRPayMeAppResultCancellation cancellation;

    public CancellationResult(long transferId, VRPayMeAppResultCancellation cancellation) {
        super(transferId);
        this.cancellation = cancellation;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }

    public void setCancellation(VRPayMeAppResultCancellation cancellation) {
        this.cancellation = cancellation;
    }
}
