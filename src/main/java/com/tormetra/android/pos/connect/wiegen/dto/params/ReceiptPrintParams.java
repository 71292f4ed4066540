/*
 * Parameters wrapping one receipt print object together with the client parameters. validate only
 * demands that the object be present, and after the client parameters match, equality defers to
 * its own equals.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;
import com.tormetra.android.print.pojo.ReceiptPrint;

public class ReceiptPrintParams extends WiEgenParamsBase {

    /**
     * The field is public, so code can change it without the setter.
     */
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
        // The parent validate does nothing, so this null check is the only rule.
        if(receiptPrint == null){
            throw new IllegalArgumentException("receiptPrint must not be null!");
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof ReceiptPrintParams){
            result = receiptPrint.equals(((ReceiptPrintParams) obj).getReceiptPrint());
        } else
            result = false;
        return result;
    }
}
