package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

/**
 * Root of the VR Pay Me DTOs: the transfer id that pairs a result with its params.
 */
public abstract class VRPayMeDtoBase extends ConnectDtoBase {

    private long transferId;

    public VRPayMeDtoBase(long transferId) {
        this.transferId = transferId;
    }

    public long getTransferId() {
        return transferId;
    }
}
