package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;

/**
 * The answer to a request that failed: the WiEgen error code and the request's client params.
 */
public class WiEgenErrorResult extends WiEgenResultBase {

    private int errorCode;

    public WiEgenErrorResult(int errorCode, String[] clientParams) {
        super(clientParams);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
