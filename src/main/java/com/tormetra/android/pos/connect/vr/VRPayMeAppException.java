/*
 * Carries a numeric error code, which in the shown callers comes from VRPayMeConstants.ErrorCodes,
 * with an optional message and cause, all passed unchanged to APIException.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIException;

public class VRPayMeAppException extends APIException {

    public VRPayMeAppException(int errorCode) {
        super(errorCode);
    }

    public VRPayMeAppException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public VRPayMeAppException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public VRPayMeAppException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
