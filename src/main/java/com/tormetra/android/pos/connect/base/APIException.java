/*
 * Checked exception base that carries a fixed integer error code next to the usual message and
 * cause; each constructor sets the code once, and getErrorCode returns it.
 */
package com.tormetra.android.pos.connect.base;

public abstract class APIException extends Exception {
    private final int errorCode;

    public APIException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
