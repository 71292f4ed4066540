/*
 * Carries one cancellation request: the transfer id goes to VRPayMeParamsBase so the answer can be
 * paired with it, and the amount and identifier are fixed in the constructor, since no setters
 * exist.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

/**
 * Cancels the payment with the given identifier and amount.
 */
public class CancellationParams extends VRPayMeParamsBase {

    private double amount;
    private String identifier;

    public CancellationParams(long transferId, double amount, String identifier) {
        super(transferId);
        this.amount = amount;
        this.identifier = identifier;
    }

    public double getAmount() {
        return amount;
    }

    public String getIdentifier() {
        return identifier;
    }
}
