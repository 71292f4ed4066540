package de.valnero.vrpayme.lib;

/**
 * Thrown only when the use of a RequestBuilder was invalid, e.g. none or a wrong value for tax
 * was set.
 *
 */
public class RequestBuilderException extends Exception {

    /**
     * Keep this value fixed so serialized instances stay readable across builds.
     */
    public static final long serialVersionUID = 5792077309531869054L;
    /**
     * Public and final, so callers can read it directly or through getReason to react per cause.
     */
    public final ReasonType reason;

    /**
     *
     * @param reason What caused this exception.
     * @param message The detail message.
     */
    public RequestBuilderException(final ReasonType reason, final String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * @return the reason
     */
    public ReasonType getReason() {
        return this.reason;
    }

    /**
     * Enum values for what caused this RequestBuilderException.
     *
     */
    public enum ReasonType {

        /**
         * Indicates that the API key was invalid.
         */
        INVALID_API_KEY,

        /**
         * Indicates that the amount was not set.
         */
        MISSING_AMOUNT,

        /**
         * Indicates that the amount was invalid.
         */
        INVALID_AMOUNT,

        /**
         * Indicates that the tax was invalid.
         */
        INVALID_TAX,

        /**
         * Indicates that the identifier was not set.
         */
        MISSING_IDENTIFIER;
    }

}
