package payment.api;

/**
 * Base for result messages. The text is fixed at construction and is null with the no-arg
 * constructor.
 */
public abstract class MessageBase {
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
