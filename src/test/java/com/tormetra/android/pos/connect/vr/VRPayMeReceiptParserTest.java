/*
 * Checks that VRPayMeReceiptParser makes one receipt line per separated part and returns null for
 * empty text.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormetra.android.print.pojo.PaymentProviderReceipt;

import org.junit.Test;

public class VRPayMeReceiptParserTest {

    @Test
    public void aReceiptTextBecomesOneLineEachAndEmptyTextNone() {
        // The Java literal holds backslash-n pairs, not newlines; these split the text into three
        // lines.
        PaymentProviderReceipt receipt = new VRPayMeReceiptParser().fromString("TERMINAL 1\\nVISA\\n12,34 EUR");

        assertEquals(3, receipt.getLines().size());
        assertEquals("12,34 EUR", receipt.getLines().get(2).getText());
        assertNull(new VRPayMeReceiptParser().fromString(""));
    }
}
