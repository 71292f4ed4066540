/*
 * Reply message that pairs the transfer id kept by the base class with a payment outcome object,
 * set in the constructor and exposed unchanged by the getter and setter.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultPayment;
import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

public class PaymentResult extends VRPayMeResultBase {

    private VRPayMeAppResultPayment payment;

    public PaymentResult(long transferId, VRPayMeAppResultPayment payment) {
        super(transferId);
        this.payment = payment;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }

    public void setPayment(VRPayMeAppResultPayment payment) {
        this.payment = payment;
    }

}
