/*
 * Base for SPay results that report a transaction. It passes the transfer id to the superclass and
 * keeps a transaction object here, which the setter may replace after construction.
 */
package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;

public abstract class SPOSTransactionResultBase extends SPOSResultBase {

    private SPOSAppResultTransaction transaction;

    public SPOSTransactionResultBase(long transferId, SPOSAppResultTransaction transaction) {
        super(transferId);
        this.transaction = transaction;
    }

    public SPOSAppResultTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(SPOSAppResultTransaction transaction) {
        this.transaction = transaction;
    }
}
