/*
 * SPay payment request. The shared transaction fields go to the superclass, and an optional tip is
 * kept here as a boxed Double, so it may be null where no tip is given.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionParamsBase;

public class PaymentParams extends SPOSTransactionParamsBase {

    private Double tipAmount;

    public PaymentParams(long transferId, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        super(transferId, transactionId, amount, currencyISO, languageCode);
        this.tipAmount = tipAmount;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }
}
