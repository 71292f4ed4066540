/*
 * A plain bean for the payment app's transaction answer, holding every value as text with a getter
 * and setter for each field. Nothing here parses, checks or rounds the values. A caller that needs
 * numbers must convert them itself and handle null or badly formatted text.
 */
package com.tormetra.android.pos.connect.spay;

/**
 * The payment app's answer to a transaction or reconciliation, each value as the string received.
 */
public class SPOSAppResultTransaction {
    /**
     * All fields start null. One that is never set stays null, so any getter may return null.
     */
    private String transactionResult;
    private String transactionType;
    private String resultState;
    /**
     * amount, tipAmount and taxAmount are kept exactly as received. Their decimal separator and
     * scale are not checked here.
     */
    private String amount;
    private String tipAmount;
    private String taxAmount;
    private String transactionData;
    private String cardCircuit;
    /**
     * The card number is stored as given; this class does no masking or trimming.
     */
    private String cardPAN;
    private String merchant;
    private String terminalID;
    /**
     * Each receipt is stored whole as a single string, line breaks included if the text has them.
     */
    private String merchantReceipt;
    private String customerReceipt;
    private String reconciliationData;

    /**
     * The empty constructor lets the object be created first and then filled field by field
     * through the setters.
     */
    public SPOSAppResultTransaction() {
    }

    public String getTransactionResult() {
        return transactionResult;
    }

    public void setTransactionResult(String transactionResult) {
        this.transactionResult = transactionResult;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getResultState() {
        return resultState;
    }

    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public String getCardCircuit() {
        return cardCircuit;
    }

    public void setCardCircuit(String cardCircuit) {
        this.cardCircuit = cardCircuit;
    }

    public String getCardPAN() {
        return cardPAN;
    }

    public void setCardPAN(String cardPAN) {
        this.cardPAN = cardPAN;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }

    public void setMerchantReceipt(String merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public void setCustomerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public String getReconciliationData() {
        return reconciliationData;
    }

    public void setReconciliationData(String reconciliationData) {
        this.reconciliationData = reconciliationData;
    }
}
