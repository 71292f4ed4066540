/*
 * Holds one mutable text line of a provider receipt. It is equal to another line when their texts
 * match, where two null texts also count as a match.
 */
package com.tormetra.android.print.pojo;

/**
 * One line of a provider receipt.
 */
public class PaymentProviderReceiptLine extends PrintableBase {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PaymentProviderReceiptLine) {
            PaymentProviderReceiptLine other = (PaymentProviderReceiptLine) obj;
            return equals(text, other.getText());
        } else {
            return false;
        }
    }
}
