package de.valnero.vrpayme.lib;

/**
 * Indicates an error in reading the response from activity result.
 *
 * <p>
 * This exception is thrown when the result from the activity is not a valid result.
 * </p>
 *
 */
public class ResponseHandlerException extends Exception {

    /**
     * serial version ID
     */
    public static final long serialVersionUID = 6350946374206512686L;

    /**
     * Public and final; getReasonType() returns the same value.
     */
    public final ReasonType reasonType;

    /**
     * The type is stored as given; null is not rejected.
     */
    public ResponseHandlerException(ReasonType type, String message) {
        super(message);
        reasonType = type;
    }

    /**
     * Possible reasons for the exception
     */
    public enum ReasonType {
        /**
         * The extra data is null or the response code is not success
         */
        MALFORMED_INTENT,
        /**
         * the request code is not known
         */
        UNKNOWN_OPERATION,
        /**
         * the status code could not be parsed
         */
        ILLEGAL_RESPONSE
    }

    /**
     * Indicates the reason why the response from the activity could not be parsed.
     * @return the specific reason
     */
    public ReasonType getReasonType() {
        return reasonType;
    }
}
