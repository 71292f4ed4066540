/*
 * Serializable result carrying nothing beyond the base class's message text.
 */
package payment.api;

import java.io.Serializable;

public final class InfoMessage extends MessageBase implements Serializable 
{
    public static final long serialVersionUID = 8582433437601788991L;

    public InfoMessage(String message){
        super(message);
    }
}
