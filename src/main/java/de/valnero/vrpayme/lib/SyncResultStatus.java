package de.valnero.vrpayme.lib;

import payment.api.HasCode;

/**
 * Represents a result status.
 *
 * <p>Everything prefixed with APP_ is related to the version of the payment app that is installed on the terminal</p>
 *
 * <p>Everything prefixed with LIB_ is related to the version of this library that is used</p>
 *
 */
public enum SyncResultStatus implements HasCode {

    /**
     * The payment app is not ready for processing the transaction yet.
     */
    NOT_READY(0),
    /**
     * The payment app has no internet connection.
     */
    NO_CONNECTION(1),
    /**
     * Sync operation failed
     */
    SYNC_OPERATION_FAILED(2),
    /**
     * Sync operation succeeded, so the merchant should use the SyncResult
     */
    SYNC_OPERATION_SUCCEEDED(3),
    /**
     * The payment app version installed on the terminal is too outdated to perform the sync operation.
     */
    APP_VERSION_TOO_LOW(4),
    /**
     * the used library version is too old for the currently used payment app version.
     */
    LIB_VERSION_TOO_LOW(5)
    ;

    /**
     * The value sent and read as the status code. It does not depend on declaration order.
     */
    private int mCode;

    /**
     * Status code assigned to the API response
     * @see ResultSender
     */
    private SyncResultStatus(int code) {
        mCode = code;
    }

    /**
     * @return API status code as integer
     */
    @Override
    public int code() {
        return mCode;
    }

    /**
     * @param code
     *            the status code
     * @return the specific result status
     * @throws ResponseHandlerException
     *             when the code does not correspond to an enum value
     */
    public static SyncResultStatus fromCode(int code) throws ResponseHandlerException {
        // Codes are mapped explicitly rather than by ordinal, so constants can be reordered as
        // long as their codes stay the same. Codes outside 0..5 throw ILLEGAL_RESPONSE.
        switch (code) {
            case 0:
                return SyncResultStatus.NOT_READY;
            case 1:
                return NO_CONNECTION;
            case 2:
                return SYNC_OPERATION_FAILED;
            case 3:
                // Only this status makes parseSyncResult read the synced operation.
                return SYNC_OPERATION_SUCCEEDED;
            case 4:
                return APP_VERSION_TOO_LOW;
            case 5:
                return LIB_VERSION_TOO_LOW;
            default:
                throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
                        "illegal value for SyncResultStatus");
        }
    }
}
