/*
 * Carries an integer error code, such as the SPOSConstants.ErrorCodes values, plus an optional
 * message and cause, all handed straight to APIException.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIException;

public class SPOSAppException extends APIException {
    public SPOSAppException(int errorCode) {
        super(errorCode);
    }

    public SPOSAppException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public SPOSAppException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public SPOSAppException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
