/*
 * Wraps the outcome of one request to the payment app as an APIResult. Each constructor fills one
 * of the three typed fields and leaves the other two null, so a reader finds the operation by
 * checking which getter returns a non-null value.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIResult;

/**
 * Outcome of one VR PayMe request: exactly one of payment, cancellation and data clearing is set.
 */
public class VRPayMeAppResult extends APIResult {
    /**
     * Set only by the payment constructor. The other two fields follow the same rule for their own
     * constructors, and none of them is ever reassigned.
     */
    private VRPayMeAppResultPayment payment;
    private VRPayMeAppResultCancellation cancellation;
    private VRPayMeAppResultDataClearing dataClearing;

    public VRPayMeAppResult(VRPayMeAppResultPayment payment) {
        this.payment = payment;
    }

    public VRPayMeAppResult(VRPayMeAppResultCancellation cancellation) {
        this.cancellation = cancellation;
    }

    public VRPayMeAppResult(VRPayMeAppResultDataClearing dataClearing) {
        this.dataClearing = dataClearing;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }
}
