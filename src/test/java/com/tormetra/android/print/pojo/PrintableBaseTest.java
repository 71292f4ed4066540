/*
 * Checks that the print objects' equals treats two all-null instances as equal and compares a set
 * field against a null one without throwing. It also checks that nested objects are compared by
 * their field values, down to a tax sum of 0.65 against 0.66.
 */
package com.tormetra.android.print.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Collections;

public class PrintableBaseTest {

    @Test
    public void equalsComparesFieldsNullSafely() {
        assertEquals(new ReceiptPrint(), new ReceiptPrint());
        assertEquals(new PaymentProviderReceiptLine(), new PaymentProviderReceiptLine());
        PaymentProviderReceiptLine line = new PaymentProviderReceiptLine();
        line.setText("Terminal 4711");
        // One side null and the other set must give unequal, not a NullPointerException.
        assertNotEquals(new PaymentProviderReceiptLine(), line);

        ReceiptTax tax = tax(0.65);
        assertEquals(tax(0.65), tax);
        assertNotEquals(tax(0.66), tax);
        ReceiptPrint withTax = new ReceiptPrint();
        withTax.setReceiptTax(tax);
        // ReceiptPrint's equality takes its nested ReceiptTax into account.
        assertNotEquals(new ReceiptPrint(), withTax);
    }

    private static ReceiptTax tax(double taxSum) {
        ReceiptTaxItem item = new ReceiptTaxItem();
        item.setVatShortDescription("A");
        ReceiptTax tax = new ReceiptTax();
        tax.setReceiptTaxItems(Collections.singletonList(item));
        tax.setNetSum(9.35);
        tax.setTaxSum(taxSum);
        tax.setBruttoSum(10);
        return tax;
    }
}
