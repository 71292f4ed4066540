package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSResultBase;

/**
 * A failed request; the error code is one of the SPOSConstants.ErrorCodes values.
 */
public class SPOSErrorResult extends SPOSResultBase {

    private int errorCode;

    public SPOSErrorResult(long transferId, int errorCode) {
        super(transferId);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
