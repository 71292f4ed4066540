/*
 * Parameters wrapping one payment-provider receipt print object together with the client
 * parameters. validate only demands that the object be present. After the client parameters match,
 * equality hands the comparison to that object's own equals.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;

public class PaymentProviderReceiptPrintParams extends WiEgenParamsBase {

    /**
     * The field is public as well as reachable through the getter and setter, so code can replace
     * it without either.
     */
    public PaymentProviderReceiptPrint paymentProviderReceiptPrint;

    public PaymentProviderReceiptPrintParams(PaymentProviderReceiptPrint paymentProviderReceiptPrint, String[] clientParams) {
        super(clientParams);
        this.paymentProviderReceiptPrint = paymentProviderReceiptPrint;
    }

    public PaymentProviderReceiptPrint getPaymentProviderReceiptPrint() {
        return paymentProviderReceiptPrint;
    }

    public void setPaymentProviderReceiptPrint(PaymentProviderReceiptPrint paymentProviderReceiptPrint) {
        this.paymentProviderReceiptPrint = paymentProviderReceiptPrint;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // The inherited validate does nothing, so this null check is the only rule applied.
        if(paymentProviderReceiptPrint == null){
            throw new IllegalArgumentException("paymentProviderReceiptPrint must not be null!");
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof PaymentProviderReceiptPrintParams){
            // Whether two receipts count as equal is decided entirely by the receipt object's
            // equals.
            result = paymentProviderReceiptPrint.equals(((PaymentProviderReceiptPrintParams) obj).getPaymentProviderReceiptPrint());
        } else
            result = false;
        return result;
    }
}
