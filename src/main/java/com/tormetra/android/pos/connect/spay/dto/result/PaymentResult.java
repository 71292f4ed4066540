/*
 * Result of an SPay payment, holding the transfer id and the reported transaction through the
 * shared base.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;

public class PaymentResult extends SPOSTransactionResultBase {

    public PaymentResult(long transferId, SPOSAppResultTransaction transaction) {
        super(transferId, transaction);
    }
}
