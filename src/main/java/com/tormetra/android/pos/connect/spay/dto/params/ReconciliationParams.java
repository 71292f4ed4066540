/*
 * Request parameters for an SPay reconciliation, carrying only a transfer id.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSParamsBase;

public class ReconciliationParams extends SPOSParamsBase {

    public ReconciliationParams(long transferId) {
        super(transferId);
    }
}
