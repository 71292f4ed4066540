package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * An operation message to the VR Pay Me app; its result carries the same transfer id.
 */
public interface IVRPayMeParams extends IConnectDto {
    long getTransferId();

    void validate() throws IllegalArgumentException;
}
