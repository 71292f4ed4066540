package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A request to the payment app; its result carries the same transfer id.
 */
public interface ISPOSParams extends IConnectDto {
    long getTransferId();

    void validate() throws IllegalArgumentException;
}
