/*
 * Checked exception carrying an integer error code and, in some constructors, the client parameter
 * array of the failed request.
 */
package com.tormetra.android.wiegen.connect;

public class WiEgenAppException extends Exception {

    private final int errorCode;
    /**
     * Not final; it stays null for the constructors that take no client parameters.
     */
    private String[] clientParams;

    public WiEgenAppException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public WiEgenAppException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public WiEgenAppException(int errorCode, String[] clientParams){
        // Passes null as the message, so this resolves to the message-taking constructor and
        // getMessage() returns null.
        this(errorCode, null, clientParams);
    }

    public WiEgenAppException(int errorCode, String[] clientParams, Throwable cause){
        super(cause);
        this.errorCode = errorCode;
        this.clientParams = clientParams;
    }

    public WiEgenAppException(int errorCode, String errorMessage, String[] clientParams) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.clientParams = clientParams;
    }

    public WiEgenAppException(int errorCode, String errorMessage, String[] clientParams, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.clientParams = clientParams;
    }

    /**
     * The cause-only form fixes the code at 1. Its message comes from the cause, as
     * Exception(Throwable) defines.
     */
    public WiEgenAppException(Throwable cause) {
        super(cause);
        errorCode = 1; // Unknown error
        clientParams = null;
    }

    public int getErrorCode(){
        return errorCode;
    }
    public String[] getClientParams(){
        return clientParams;
    }
}
