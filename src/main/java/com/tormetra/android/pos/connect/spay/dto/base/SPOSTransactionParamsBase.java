/*
 * Holds the fields that every transaction request shares, set once in the constructor and read
 * through getters. With no setters, they don't change after construction. The transfer id goes up
 * to the parent constructor.
 */
package com.tormetra.android.pos.connect.spay.dto.base;

/**
 * The fields shared by payment, reversal and refund params.
 */
public abstract class SPOSTransactionParamsBase extends SPOSParamsBase {

    private String transactionId;
    /**
     * A double holds a value such as 0.1 only as its nearest binary fraction.
     */
    private double amount;
    private String currencyISO;
    private String languageCode;

    public SPOSTransactionParamsBase(long transferId, String transactionId, double amount, String currencyISO, String languageCode) {
        // The parent constructor runs first, so the transfer id is set before these fields.
        super(transferId);
        this.transactionId = transactionId;
        this.amount = amount;
        this.currencyISO = currencyISO;
        this.languageCode = languageCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
