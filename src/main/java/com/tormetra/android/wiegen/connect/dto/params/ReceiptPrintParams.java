/*
 * Parameter DTO wrapping a single ReceiptPrint with client parameters, not tied to any queue.
 * validate only requires a non-null receipt. equals delegates to ReceiptPrint.equals after the
 * base comparison.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class ReceiptPrintParams extends ParamsBase {

    public ReceiptPrint receiptPrint;

    public ReceiptPrintParams(ReceiptPrint receiptPrint, String[] clientParams) {
        super(clientParams);
        this.receiptPrint = receiptPrint;
    }

    public ReceiptPrint getReceiptPrint() {
        return receiptPrint;
    }

    public void setReceiptPrint(ReceiptPrint receiptPrint) {
        this.receiptPrint = receiptPrint;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // No super.validate call is needed here, because ParamsBase.validate has an empty body.
        if(receiptPrint == null) throw new IllegalArgumentException("receiptPrint must not be null!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof ReceiptPrintParams) {
            // The instanceof test guards the cast, and receipts are matched with ReceiptPrint's
            // own equals.
            return this.receiptPrint.equals(((ReceiptPrintParams) obj).getReceiptPrint());
        } else {
            return false;
        }
    }
}
