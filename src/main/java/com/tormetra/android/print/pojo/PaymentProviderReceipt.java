/*
 * Keeps an ordered list of provider receipt lines, starting as an empty ArrayList so addLine works
 * without setup. Two receipts are equal when their line lists compare equal through the inherited
 * helper.
 */
package com.tormetra.android.print.pojo;

import java.util.ArrayList;
import java.util.List;

public class PaymentProviderReceipt extends PrintableBase {

    private List<PaymentProviderReceiptLine> lines = new ArrayList<>();

    public List<PaymentProviderReceiptLine> getLines() {
        return lines;
    }

    /**
     * Replaces the list reference itself, so later addLine calls append to the caller's list.
     * Passing null makes the next addLine throw NullPointerException.
     */
    public void setLines(List<PaymentProviderReceiptLine> lines) {
        this.lines = lines;
    }

    public void addLine(PaymentProviderReceiptLine line) {
        this.lines.add(line);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PaymentProviderReceipt) {
            PaymentProviderReceipt other = (PaymentProviderReceipt) obj;
            return equals(lines, other.getLines());
        } else {
            return false;
        }
    }
}
