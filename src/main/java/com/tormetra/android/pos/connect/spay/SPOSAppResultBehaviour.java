/*
 * A plain bean that holds the payment app's capability flags, with an empty constructor and a
 * getter and setter for each flag. Every flag starts false and keeps that value until its setter
 * is called.
 */
package com.tormetra.android.pos.connect.spay;

/**
 * The payment app's answer to the get-behaviour request: which operations it supports.
 */
public class SPOSAppResultBehaviour {
    /**
     * Each flag is a primitive boolean, so it can never be null. A flag that is never set reads
     * false.
     */
    private boolean supportsTransactionVoid;
    private boolean supportsTransactionQuery;
    private boolean supportsNegativeSales;
    private boolean supportsPartialRefund;
    private boolean supportsBatchClose;
    private boolean supportsTipAdjustment;
    /**
     * Stored on its own, apart from supportsTipAdjustment. Neither setter changes the other flag.
     */
    private boolean onlyCreditForTipAdjustment;
    private boolean supportsCredit;
    private boolean supportsDebit;
    private boolean supportsEBTFoodstamp;
    private boolean hasCustomParams;

    /**
     * The empty constructor lets the object be built first and then filled flag by flag through
     * the setters.
     */
    public SPOSAppResultBehaviour() {
    }

    /**
     * Getters keep the field name after "is", as in isSupportsCredit. JavaBeans introspection maps
     * that to the property name supportsCredit.
     */
    public boolean isSupportsTransactionVoid() {
        return supportsTransactionVoid;
    }

    public void setSupportsTransactionVoid(boolean supportsTransactionVoid) {
        this.supportsTransactionVoid = supportsTransactionVoid;
    }

    public boolean isSupportsTransactionQuery() {
        return supportsTransactionQuery;
    }

    public void setSupportsTransactionQuery(boolean supportsTransactionQuery) {
        this.supportsTransactionQuery = supportsTransactionQuery;
    }

    public boolean isSupportsNegativeSales() {
        return supportsNegativeSales;
    }

    public void setSupportsNegativeSales(boolean supportsNegativeSales) {
        this.supportsNegativeSales = supportsNegativeSales;
    }

    public boolean isSupportsPartialRefund() {
        return supportsPartialRefund;
    }

    public void setSupportsPartialRefund(boolean supportsPartialRefund) {
        this.supportsPartialRefund = supportsPartialRefund;
    }

    public boolean isSupportsBatchClose() {
        return supportsBatchClose;
    }

    public void setSupportsBatchClose(boolean supportsBatchClose) {
        this.supportsBatchClose = supportsBatchClose;
    }

    public boolean isSupportsTipAdjustment() {
        return supportsTipAdjustment;
    }

    public void setSupportsTipAdjustment(boolean supportsTipAdjustment) {
        this.supportsTipAdjustment = supportsTipAdjustment;
    }

    public boolean isOnlyCreditForTipAdjustment() {
        return onlyCreditForTipAdjustment;
    }

    public void setOnlyCreditForTipAdjustment(boolean onlyCreditForTipAdjustment) {
        this.onlyCreditForTipAdjustment = onlyCreditForTipAdjustment;
    }

    public boolean isSupportsCredit() {
        return supportsCredit;
    }

    public void setSupportsCredit(boolean supportsCredit) {
        this.supportsCredit = supportsCredit;
    }

    public boolean isSupportsDebit() {
        return supportsDebit;
    }

    public void setSupportsDebit(boolean supportsDebit) {
        this.supportsDebit = supportsDebit;
    }

    public boolean isSupportsEBTFoodstamp() {
        return supportsEBTFoodstamp;
    }

    public void setSupportsEBTFoodstamp(boolean supportsEBTFoodstamp) {
        this.supportsEBTFoodstamp = supportsEBTFoodstamp;
    }

    /**
     * Because the field is named hasCustomParams, the getter reads isHasCustomParams, and
     * JavaBeans introspection sees a property named hasCustomParams.
     */
    public boolean isHasCustomParams() {
        return hasCustomParams;
    }

    public void setHasCustomParams(boolean hasCustomParams) {
        this.hasCustomParams = hasCustomParams;
    }
}
