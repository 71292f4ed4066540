package de.valnero.vrpayme.lib;

import payment.api.ErrorResult;
import payment.api.MessageOnly;
import payment.api.PaymentResult2;
import payment.api.PaymentConstants;
import payment.api.InfoMessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Wrapper class for the operations the SDK supports.
 * Useful for handling an operation that can have several types.
 *
 * You can check against the type of operation the wrapper holds.
 */
public final class OperationWrapper {

    /**
     * Every typed getter throws this when the wrapper holds another operation type.
     */
    public static final String WRONG_TYPE_ERROR = "Tried to get the wrong type of operation. Check type first!";

    public String apiKey;
    public int cancellationAmount;

    public String cancellationIdentifier;
    public String cashier;
    public String action;
    public String email;
    public String libVersion;
    /**
     * Fixed at construction. The other fields are filled from intent extras and may be null or
     * zero.
     */
    public final OperationType operationType;
    public int paymentAmount;
    public float paymentTax;
    public String reference;
    public int tipAmount;

    public OperationWrapper(OperationType operationType) {
        this.operationType = operationType;
    }

    /**
     * Gets a wrapped operation from the specified intent. The operation type is taken from
     * the request code stored in the intent's extras.
     *
     * @param intent Either a result intent or an intent ready to fire.
     * @return The wrapped operation, or <code>null</code> if none could be read.
     */
    public static OperationWrapper fromIntent(final Intent intent) {
        // The intent itself must not be null here; only fromIntentAndType checks for that.
        if (intent.getExtras() == null) {
            return null;
        }

        final OperationType operationType;
        // A missing code reads as -1, so an intent without REQUEST_CODE takes the default branch
        // and yields null. Each case must match getRequestCode of its request builder.
        switch(intent.getIntExtra("REQUEST_CODE", -1)) {
            case PaymentConstants.CANCELLATION_REQUEST_CODE:
                operationType = OperationType.CANCELLATION;
                break;
            case PaymentConstants.DATA_CLEARING_REQUEST_CODE:
                operationType = OperationType.DATA_CLEARING;
                break;
            case PaymentConstants.PAYMENT_REQUEST_CODE:
                operationType = OperationType.PAYMENT;
                break;
            case PaymentConstants.REFUND_REQUEST_CODE:
                operationType = OperationType.REFUND;
                break;
            case PaymentConstants.SYNC_REQUEST_CODE:
                operationType = OperationType.SYNC;
                break;
            default:
                Log.w("OperationWrapper", "Unsupported requestCode: " + intent.getIntExtra("REQUEST_CODE", -1));
                return null;
        }
        return fromIntentAndType(intent, operationType);
    }

    /**
     * Gets a wrapped operation from the specified intent and type.
     *
     * @param intent The intent that holds the data.
     * @param operationType The type of the operation.
     * @return The wrapped operation, or <code>null</code> if it is not valid.
     */
    public static OperationWrapper fromIntentAndType(Intent intent, final OperationType operationType) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }

        // reading values is pretty much straight forward
        final Bundle extras = intent.getExtras();
        final OperationWrapper wrapper = new OperationWrapper(operationType);
        wrapper.apiKey = extras.getString("API_KEY");
        // Missing keys give null for strings and 0 for numbers. Only the library version gets a
        // fallback, "0.0.0".
        wrapper.libVersion = extras.getString("LIB_VERSION", "0.0.0");
        // Validity rests on this action string as well as on the request code.
        wrapper.action = intent.getAction();
        wrapper.paymentAmount = extras.getInt("PAYMENT_AMOUNT");
        wrapper.paymentTax = extras.getFloat("PAYMENT_TAX");
        wrapper.cashier = extras.getString("PAYMENT_CASHIER");
        wrapper.tipAmount = extras.getInt("PAYMENT_TIP_AMOUNT");
        wrapper.email = extras.getString("PAYMENT_EMAIL");
        wrapper.reference = extras.getString("PAYMENT_REFERENCE");
        wrapper.cancellationIdentifier = extras.getString("CANCELLATION_IDENTIFIER");
        // Every extra is read whatever the type. Fields the type does not use keep their defaults,
        // and isValid does not look at them.
        wrapper.cancellationAmount = extras.getInt("CANCELLATION_AMOUNT");

        // only return the wrapper, IF it is valid
        if (wrapper.isValid()) {
            return wrapper;
        }
        // Invalid input is logged and reported as null, never thrown.
        Log.e("OperationWrapper", "Validation of payment SDK operation failed!");
        return null;
    }

    /**
     * A missing CANCELLATION_AMOUNT reads as 0 and fails the positive check.
     */
    public final boolean isCancellationValid() {
        return "de.valnero.action.CANCELLATION".equals(action)
                && cancellationAmount > 0
                && !TextUtils.isEmpty(cancellationIdentifier);
    }

    public final boolean isDataClearingValid() {
        return "de.valnero.action.DATA_CLEARING".equals(action);
    }

    /**
     * Tests if the wrapped operation is valid.
     *
     * @return Returns <code>true</code> if it's valid, <code>false</code> otherwise.
     */
    public final boolean isValid() {
        switch(operationType) {
            case PAYMENT: return isPaymentValid();
            case REFUND: return isRefundValid();
            case CANCELLATION: return isCancellationValid();
            case DATA_CLEARING: return isDataClearingValid();
            case SYNC: return isSyncValid();
            default: return false;
        }
    }

    public final boolean isPaymentValid() {
        // Tax must match one of PaymentConstants.TAX_RATES exactly, and a missing tax reads as 0.
        // A zero tip is allowed.
        return "de.valnero.vrpayme.action.PAYMENT".equals(action)
                && paymentAmount > 0
                && PaymentConstants.TAX_RATES.contains(paymentTax)
                && tipAmount >= 0;
    }

    public final boolean isRefundValid() {
        // Refunds travel with the payment action and are told apart only by request code, so this
        // check matches isPaymentValid.
        return "de.valnero.vrpayme.action.PAYMENT".equals(action)
                && paymentAmount > 0
                && PaymentConstants.TAX_RATES.contains(paymentTax)
                && tipAmount >= 0;
    }

    public final boolean isSyncValid() {
        return "de.valnero.action.SYNC".equals(action);
    }

    /**
     * Retrieves the wrapped cancellation operation.
     *
     * @return A new ErrorResult object built from the wrapped values.
     */
    public ErrorResult getCancellationOperation() {
        if (this.operationType != OperationType.CANCELLATION) {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
        // Carries only the cancellation fields. No validity check is repeated here.
        return new ErrorResult(apiKey, cancellationAmount, cancellationIdentifier);
    }

    /**
     * Retrieves the wrapped data clearing operation.
     *
     * @return A new MessageOnly object built from the wrapped values.
     */
    public MessageOnly getDataClearingOperation() {
        if (this.operationType != OperationType.DATA_CLEARING) {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
        // Data clearing carries only the API key; payment and cancellation fields are dropped.
        return new MessageOnly(apiKey);
    }

    /**
     * Returns the version of the library used to send the intent to the payment application.
     *
     * @return The version String.
     */
    public String getLibVersion() {
        return this.libVersion;
    }

    /**
     * Returns the operation type of the wrapped operation. Remember to call this first and
     * then use the correct getter.
     *
     * @return The operation type.
     */
    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * Retrieves the wrapped payment/refund operation.
     *
     * @return A new PaymentResult2 object built from the wrapped values.
     */
    public PaymentResult2 getPaymentOperation() {
        // Example: a refund intent with PAYMENT_AMOUNT 500 yields a result amount of -500, while
        // the tip stays as sent.
        switch(this.operationType) {
            // A refund simply inverts the sign of the amount.
            case REFUND: return new PaymentResult2(apiKey, -paymentAmount, paymentTax, cashier, tipAmount, email, reference);
            case PAYMENT: return new PaymentResult2(apiKey, paymentAmount, paymentTax, cashier, tipAmount, email, reference);
            default:  throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    /**
     * Retrieves the wrapped synchronization operation.
     *
     * @return A new InfoMessage object built from the wrapped values.
     */
    public InfoMessage getSyncOperation() {
        if (this.operationType != OperationType.SYNC) {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
        // A sync carries only the API key.
        return new InfoMessage(apiKey);
    }
}
