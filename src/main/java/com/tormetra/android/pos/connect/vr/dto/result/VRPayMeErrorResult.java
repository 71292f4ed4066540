/*
 * Answer for a failed transfer: the transfer id is kept in VRPayMeResultBase to pair it with its
 * params, and the numeric error code and its name are fixed at construction.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

/**
 * A failed transfer: one of VRPayMeConstants.ErrorCodes and its name.
 */
public class VRPayMeErrorResult extends VRPayMeResultBase {

    private int errorCode;
    private String errorName;

    public VRPayMeErrorResult(long transferId, int errorCode, String errorName) {
        super(transferId);
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorName() {
        return errorName;
    }
}
