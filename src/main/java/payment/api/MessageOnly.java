/*
 * Serializable result whose only content is the message passed to the base class.
 */
package payment.api;

import java.io.Serializable;

public final class MessageOnly extends MessageBase implements Serializable
{
    public static final long serialVersionUID = 8582433437601788991L;

    public MessageOnly(String message){
        super(message);
    }
}
