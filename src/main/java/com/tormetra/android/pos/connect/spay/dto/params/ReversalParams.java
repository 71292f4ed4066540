/*
 * SPay reversal request. Besides the shared transaction fields passed to the superclass, it keeps
 * a transactionData string and an optional tip as a boxed Double that may be null. Both extra
 * fields can be changed through setters after construction.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionParamsBase;

public class ReversalParams extends SPOSTransactionParamsBase {

    private String transactionData;
    private Double tipAmount;

    public ReversalParams(long transferId, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        super(transferId, transactionId, amount, currencyISO, languageCode);
        this.transactionData = transactionData;
        this.tipAmount = tipAmount;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }
}
