package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A result message from the VR Pay Me app, matched to its params by the transfer id.
 */
public interface IVRPayMeResult extends IConnectDto {
    long getTransferId();
}
