package payment.api;

/**
 * For types that expose a numeric status code.
 */
public interface HasCode
{

    /**
     * <p/>
     * Status code representing this object.
     * <p/>
     *
     * @return status code.
     */
    int code();
}
