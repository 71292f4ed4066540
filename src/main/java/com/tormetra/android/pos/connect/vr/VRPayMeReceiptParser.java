/*
 * Splits receipt text into one PaymentProviderReceiptLine per line; null or empty input gives
 * null.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;

public class VRPayMeReceiptParser {

    public PaymentProviderReceipt fromString(String sReceipt) {
        if(sReceipt == null || sReceipt.isEmpty()) return null;
        PaymentProviderReceipt receipt = new PaymentProviderReceipt();
        // lines are separated by a literal backslash followed by 'n'
        String[] lines = sReceipt.split("\\\\n");
        // String.split drops trailing empty pieces, so a receipt ending in the separator adds no
        // blank last line, while blank lines in the middle are kept.
        for(String l : lines) {
            PaymentProviderReceiptLine rl = new PaymentProviderReceiptLine();
            rl.setText(l);
            receipt.addLine(rl);
        }
        return receipt;
    }
}
