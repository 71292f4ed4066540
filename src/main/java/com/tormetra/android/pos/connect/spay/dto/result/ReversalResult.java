/*
 * Result of an SPay reversal, holding the transfer id and the reported transaction through the
 * shared base.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;

public class ReversalResult extends SPOSTransactionResultBase {

    public ReversalResult(long transferId, SPOSAppResultTransaction transaction) {
        super(transferId, transaction);
    }

}
