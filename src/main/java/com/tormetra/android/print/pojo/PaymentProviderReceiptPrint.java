/*
 * Wraps a single PaymentProviderReceipt so it can be printed as a document of its own. The field
 * starts null, and equality depends only on the wrapped receipt, compared through the inherited
 * two-argument equals helper.
 */
package com.tormetra.android.print.pojo;

public class PaymentProviderReceiptPrint extends PrintableBase {

    private PaymentProviderReceipt paymentProviderReceipt;

    public PaymentProviderReceipt getPaymentProviderReceipt() {
        return paymentProviderReceipt;
    }

    public void setPaymentProviderReceipt(PaymentProviderReceipt paymentProviderReceipt) {
        this.paymentProviderReceipt = paymentProviderReceipt;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PaymentProviderReceiptPrint) {
            PaymentProviderReceiptPrint other = (PaymentProviderReceiptPrint) obj;
            return equals(paymentProviderReceipt, other.getPaymentProviderReceipt());
        } else {
            return false;
        }
    }

}
