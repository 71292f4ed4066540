/*
 * Holds the details of a successful payment, built by VRPayMeAppHelper from the library result;
 * the setters let callers change any field afterwards.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultPayment extends VRPayMeAppResultStatusBase {
    /**
     * A decimal converted back from the library's hundredths, so 1234 arrives as 12.34.
     */
    private double amount;
    private String maskedPan;
    private String customerReceipt;
    private String cardBrand;
    /**
     * Copied from the library result without scaling, unlike amount.
     */
    private double tax;
    private String userReference;
    private String identifier;
    private String cardType;

    /**
     * status is the ordinal of the library status enum and statusName is its name; the helper
     * builds this class only for SUCCESS.
     */
    public VRPayMeAppResultPayment(int status, String statusName, double amount, String maskedPan, String customerReceipt, String cardBrand, double tax, String userReference, String identifier, String cardType) {
        super(status, statusName);
        this.amount = amount;
        this.maskedPan = maskedPan;
        this.customerReceipt = customerReceipt;
        this.cardBrand = cardBrand;
        this.tax = tax;
        this.userReference = userReference;
        this.identifier = identifier;
        this.cardType = cardType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public void setCustomerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String getUserReference() {
        return userReference;
    }

    public void setUserReference(String userReference) {
        this.userReference = userReference;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
