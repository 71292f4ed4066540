/*
 * Extends the base error-code exception with an optional array of client params. The constructors
 * differ in which of message, params and cause they pass on or keep.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.APIException;

public class WiEgenAppException extends APIException {

    /**
     * Stays null when a constructor that takes no params is used, so getClientParams can return
     * null.
     */
    private String[] clientParams;

    public WiEgenAppException(int errorCode) {
        super(errorCode);
    }

    public WiEgenAppException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public WiEgenAppException(int errorCode, String[] clientParams) {
        // The null fills the message argument here, which selects the constructor taking code,
        // message and params.
        this(errorCode, null, clientParams);
    }

    public WiEgenAppException(int errorCode, String[] clientParams, Throwable cause) {
        super(errorCode, cause);
        this.clientParams = clientParams;
    }

    public WiEgenAppException(int errorCode, String errorMessage, String[] clientParams) {
        super(errorCode, errorMessage);
        this.clientParams = clientParams;
    }

    public WiEgenAppException(int errorCode, String errorMessage, String[] clientParams, Throwable cause) {
        super(errorCode, errorMessage, cause);
        this.clientParams = clientParams;
    }

    public WiEgenAppException(Throwable cause) {
        // Wrapping a bare cause always uses error code 1.
        super(1, cause);
        this.clientParams = null; //clientParams that would be in listener-result at client-side are not available...
    }

    public String[] getClientParams() {
        return clientParams;
    }
}
