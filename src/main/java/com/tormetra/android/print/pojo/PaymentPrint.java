/*
 * Holds one payment line of a receipt for printing: a payment type label and amount, optional
 * provider details, and up to two provider receipt templates, one for the customer and one for the
 * merchant. Instances are filled through the constructors and setters. ReceiptPrint keeps them in
 * its payment list and gathers their merchant templates from it. Equality compares every field.
 */
package com.tormetra.android.print.pojo;

public class PaymentPrint extends PrintableBase {

    private String paymenttypeLabel;

    private double paymenttypeValue;

    private String provider;

    private String providerTransaction;

    private String providerReceipturl;

    /**
     * Receipt template for providers
     */
    private PaymentProviderReceipt providerCustomerReceipt;

    /**
     * Receipt template for providers
     */
    private PaymentProviderReceipt providerMerchantReceipt;

    /**
     * Leaves the label, the provider strings and both templates null, and the value at 0.0.
     */
    public PaymentPrint() {
    }

    /**
     * Sets only the label and the value; the provider fields and both templates stay null until
     * their setters run.
     */
    public PaymentPrint(String paymenttypeLabel, double paymenttypeValue) {
        super();
        this.paymenttypeLabel = paymenttypeLabel;
        this.paymenttypeValue = paymenttypeValue;
    }

    public String getPaymenttypeLabel() {
        return paymenttypeLabel;
    }

    public void setPaymenttypeLabel(String paymenttypeLabel) {
        this.paymenttypeLabel = paymenttypeLabel;
    }

    public double getPaymenttypeValue() {
        return paymenttypeValue;
    }

    public void setPaymenttypeValue(double paymenttypeValue) {
        this.paymenttypeValue = paymenttypeValue;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderTransaction() {
        return providerTransaction;
    }

    public void setProviderTransaction(String providerTransaction) {
        this.providerTransaction = providerTransaction;
    }

    public String getProviderReceipturl() {
        return providerReceipturl;
    }

    public void setProviderReceipturl(String providerReceipturl) {
        this.providerReceipturl = providerReceipturl;
    }

    public PaymentProviderReceipt getProviderCustomerReceipt() {
        return providerCustomerReceipt;
    }

    public void setProviderCustomerReceipt(PaymentProviderReceipt providerCustomerReceipt) {
        this.providerCustomerReceipt = providerCustomerReceipt;
    }

    public PaymentProviderReceipt getProviderMerchantReceipt() {
        return providerMerchantReceipt;
    }

    public void setProviderMerchantReceipt(PaymentProviderReceipt providerMerchantReceipt) {
        this.providerMerchantReceipt = providerMerchantReceipt;
    }

    /**
     * Equal only to another PaymentPrint whose seven fields all match. The double value is
     * compared with ==, so 0.0 equals -0.0 but NaN never matches itself. The other fields,
     * including the two nested provider receipts, go through the two-argument equals helper
     * inherited from PrintableBase.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PaymentPrint) {
            PaymentPrint other = (PaymentPrint) obj;
            return
                equals(paymenttypeLabel, other.getPaymenttypeLabel()) &&
                paymenttypeValue == other.getPaymenttypeValue() &&
                equals(provider, other.getProvider()) &&
                equals(providerTransaction, other.getProviderTransaction()) &&
                equals(providerReceipturl, other.getProviderReceipturl()) &&
                equals(providerCustomerReceipt, other.getProviderCustomerReceipt()) &&
                equals(providerMerchantReceipt, other.getProviderMerchantReceipt());
        } else {
            return false;
        }
    }

}
