package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

/**
 * Root of the SPOS DTOs, carrying the transfer id that pairs a result with its params.
 */
public abstract class SPOSDtoBase extends ConnectDtoBase {

    private long transferId;

    public SPOSDtoBase(long transferId) {
        this.transferId = transferId;
    }

    public long getTransferId() {
        return transferId;
    }
}
