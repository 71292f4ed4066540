package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * An answer from the payment app, matched to its request by the transfer id.
 */
public interface ISPOSResult extends IConnectDto {
    long getTransferId();
}
