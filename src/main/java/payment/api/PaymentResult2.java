/*
 * Immutable, serializable payment result: the base message plus status, amount, identifier,
 * cardType, maskedPan and receipt, each set once by the constructor and readable through public
 * final fields or getters.
 */
package payment.api;

import java.io.Serializable;

final public class PaymentResult2 extends MessageBase implements Serializable {
    /**
     * Same value as the other result classes here; it must stay unchanged for stored serialized
     * forms of this class to load.
     */
    public static final long serialVersionUID = 8582433437601788991L;

    public final int status;

    /**
     * A float holds amounts such as 0.1 only approximately, so round before comparing or printing.
     */
    public final float amount;

    public final String identifier;

    public final int cardType;

    public final String maskedPan;

    public final String receipt;

    public PaymentResult2(final String message,
                   final int status,
                   final float amount,
                   final String identifier,
                   final int cardType,
                   final String maskedPan,
                   final String receipt){

        super(message);

        this.status = status;
        this.amount = amount;
        this.identifier = identifier;
        this.cardType = cardType;
        this.maskedPan = maskedPan;
        this.receipt = receipt;
    }

    public int getStatus() {
        return status;
    }


    public String getIdentifier() {
        return identifier;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public float getAmount() {
        return amount;
    }

    public int getCardType() {
        return cardType;
    }

    public String getReceipt() {
        return receipt;
    }
}
