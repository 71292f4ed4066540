/*
 * Serializable error result: the message kept by the base class plus a numeric code and a detail
 * text, all final and set by the constructor.
 */
package payment.api;

import java.io.Serializable;

final public class ErrorResult extends MessageBase implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;

    public final int code;

    public final String detail;

    public ErrorResult(final String message,
                final int code,
                final String detail) {

        super(message);

        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
