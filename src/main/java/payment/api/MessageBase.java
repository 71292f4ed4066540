package payment.api;

import java.io.Serializable;

/**
 * Base for result messages. The text is fixed at construction and is null with the no-arg
 * constructor. It is serialized with the result that extends this class.
 */
public abstract class MessageBase implements Serializable {
    public final String message;

    public MessageBase() {
        message = null;
    }

    public MessageBase(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
