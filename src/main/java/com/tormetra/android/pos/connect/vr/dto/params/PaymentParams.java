/*
 * Holds the values of one payment request to the payment app. They are set once through the
 * constructor and only read through getters. The transfer id goes to VRPayMeParamsBase, which lets
 * the answer be paired with this request.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

/**
 * A payment; tax, tip and the strings may be null when not given.
 */
public class PaymentParams extends VRPayMeParamsBase {

    /**
     * A primitive, so an amount is always present. Tax and tip are boxed Double values, which lets
     * them be absent.
     */
    private double amount;
    private Double tax;
    private Double tipAmount;
    private String userReference;
    private String cashier;
    private String email;

    public PaymentParams(long transferId, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        super(transferId);
        this.amount = amount;
        this.tax = tax;
        this.tipAmount = tipAmount;
        this.userReference = userReference;
        this.cashier = cashier;
        this.email = email;
    }

    public double getAmount() {
        return amount;
    }

    public Double getTax() {
        return tax;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public String getUserReference() {
        return userReference;
    }

    public String getCashier() {
        return cashier;
    }

    public String getEmail() {
        return email;
    }
}
