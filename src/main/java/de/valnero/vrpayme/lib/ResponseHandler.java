package de.valnero.vrpayme.lib;

import payment.api.PaymentConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles the response from the payment app to the client
 */
public final class ResponseHandler {

    /**
     * @throws ResponseHandlerException if the result code is not successful or the intent or its extras are null
     */
    public static Bundle extractBundle(int resultCode, Intent data) throws ResponseHandlerException {
        // Only RESULT_OK results are parsed. The operation status travels in the extras, so a
        // canceled activity or a missing intent ends here as MALFORMED_INTENT before any request
        // code is checked.
        if ((resultCode != Activity.RESULT_OK) || (data == null)) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.MALFORMED_INTENT, "activity resultCode not successful or data is null");
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.MALFORMED_INTENT, "Extended data from the intent is null");
        }
        return bundle;
    }

    /**
     * Reads no bundle fields. It is used for synced cancellations, where the code comes from
     * SYNCED_OPERATION_STATUS. Unknown codes throw from fromCode.
     */
    public static CancellationResult cancellationResultFromCode(int code) throws ResponseHandlerException {
        CancellationResultStatus status = CancellationResultStatus.fromCode(code);
        return new CancellationResult(status);
    }

    /**
     * The bundle must not be null. Missing receipt or identifier keys read as null and are passed
     * on unchanged.
     */
    public static DataClearingResult dataClearingResultFromBundle(int code, Bundle bundle) throws ResponseHandlerException {
        DataClearingResultStatus status = DataClearingResultStatus.fromCode(code);
        String receipt = bundle.getString("DATA_CLEARING_RESPONSE_RECEIPT");
        String[] clearedIdentifiers = bundle.getStringArray("DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS");
        return new DataClearingResult(status, receipt, clearedIdentifiers);
    }

    public static PaymentResult paymentResultFromBundle(int code, Bundle bundle)
            throws ResponseHandlerException {
        // Bundle.getInt returns 0 for a missing key, so presence is checked first to tell a
        // missing amount from an amount of 0. SyncResultBuilder always writes this key, so synced
        // payments pass this check.
        if (!bundle.containsKey("PAYMENT_RESPONSE_AMOUNT")) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE, "activity result is not encoding a payment result");
        }

        PaymentResultStatus status = PaymentResultStatus.fromCode(code);
        int amount = bundle.getInt("PAYMENT_RESPONSE_AMOUNT");
        String identifier = bundle.getString("PAYMENT_RESPONSE_IDENTIFIER");
        String cardType = bundle.getString("PAYMENT_RESPONSE_CARDTYPE");
        String cardBrand = bundle.getString("PAYMENT_RESPONSE_CARDBRAND");
        String maskedPan = bundle.getString("PAYMENT_RESPONSE_MASKEDPAN");
        float tax = bundle.getFloat("PAYMENT_RESPONSE_TAX");
        String customerReceipt = bundle.getString("PAYMENT_RESPONSE_CUSTOMERRECEIPT");
        // SyncResultBuilder does not write this key, so synced payments get null here.
        String userReference = bundle.getString("PAYMENT_RESPONSE_USER_REFERENCE");

        // The constructor takes maskedPan before cardType and cardBrand, unlike the order in which
        // the keys are read above.
        return new PaymentResult(status, amount, identifier, maskedPan, cardType, cardBrand, tax, customerReceipt, userReference);
    }

    /**
     * Read the result of a cancellation from an activity result.
     *
     * @param requestCode
     *            the request code from the activity result
     * @param resultCode
     *            the result code from the activity result
     * @param data
     *            the data from the activity result
     * @return The status of the cancellation result
     * @throws ResponseHandlerException
     *             if the data is not correctly encoding a cancellation result
     *
     */
    public static CancellationResult parseCancellationResult(int requestCode, int resultCode, Intent data)
            throws ResponseHandlerException {
        // The bundle is extracted before the request code is checked. A failed result with a
        // foreign request code therefore reports MALFORMED_INTENT, not UNKNOWN_OPERATION.
        Bundle bundle = extractBundle(resultCode, data);
        // 36294 is the cancellation request code. Each parse method accepts only its own code.
        if (requestCode != PaymentConstants.CANCELLATION_REQUEST_CODE) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.UNKNOWN_OPERATION,
                    "activity result is not encoding a cancellation result");
        }
        // A missing RESPONSE_STATUS reads as 0 and is then mapped like any other code.
        CancellationResultStatus status = CancellationResultStatus.fromCode(bundle.getInt("RESPONSE_STATUS"));
        return new CancellationResult(status);
    }

    /**
     * Read the result of a data clearing from an activity result.
     *
     * @param requestCode
     *            the request code from the activity result
     * @param resultCode
     *            the result code from the activity result
     * @param data
     *            the data from the activity result
     * @return The Status of the data clearing result
     * @throws ResponseHandlerException
     *             if the data is not correctly encoding a data clearing result
     *
     */
    public static DataClearingResult parseDataClearingResult(int requestCode, int resultCode,
                                                             Intent data) throws ResponseHandlerException {
        Bundle bundle = extractBundle(resultCode, data);
        // 36295 marks a data clearing result.
        if (requestCode != PaymentConstants.DATA_CLEARING_REQUEST_CODE) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.UNKNOWN_OPERATION,
                    "activity result is not encoding a data clearing result");
        }
        return dataClearingResultFromBundle(bundle.getInt("RESPONSE_STATUS"), bundle);
    }

    /**
     * Read the result of a payment from an activity result.
     *
     * @param requestCode
     *            the request code from the activity result
     * @param resultCode
     *            the result code from the activity result
     * @param data
     *            the data from the activity result
     * @return a {@link PaymentResult} object that represents the result status and any necessary data.
     * @throws ResponseHandlerException
     *             if the data is not correctly encoding a payment result
     *
     */
    public static PaymentResult parsePaymentResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        Bundle bundle = extractBundle(resultCode, data);
        // 36293 marks a payment result.
        if (requestCode != PaymentConstants.PAYMENT_REQUEST_CODE) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.UNKNOWN_OPERATION,
                    "activity result is not encoding a payment result");
        }
        return paymentResultFromBundle(bundle.getInt("RESPONSE_STATUS"), bundle);
    }

    /**
     * Read the result of a refund from an activity result.
     *
     * @param requestCode
     *            the request code from the activity result
     * @param resultCode
     *            the result code from the activity result
     * @param data
     *            the data from the activity result
     * @return a {@link PaymentResult} object that represents the result status and any necessary data.
     * @throws ResponseHandlerException
     *             if the data is not correctly encoding a refund result
     *
     */
    public static PaymentResult parseRefundResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        Bundle bundle = extractBundle(resultCode, data);
        // Refunds use 36297 but are parsed with the same payment layout and the same amount-key
        // check.
        if (requestCode != PaymentConstants.REFUND_REQUEST_CODE) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.UNKNOWN_OPERATION,
                    "activity result is not encoding a refund result");
        }
        return paymentResultFromBundle(bundle.getInt("RESPONSE_STATUS"), bundle);
    }

    /**
     * Read the result of a sync operation from an activity result.
     *
     * @param requestCode
     *            the request code from the activity result
     * @param resultCode
     *            the result code from the activity result
     * @param data
     *            the data from the activity result
     * @return The Status of the Sync result result
     * @throws ResponseHandlerException
     *             if the data is not correctly encoding a sync result
     *
     */
    public static SyncResult parseSyncResult(int requestCode, int resultCode,
                                             Intent data) throws ResponseHandlerException {
        Bundle bundle = extractBundle(resultCode, data);
        // Must match SyncRequestBuilder.getRequestCode().
        if (requestCode != PaymentConstants.SYNC_REQUEST_CODE) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.UNKNOWN_OPERATION,
                    "activity result is not encoding a sync result");
        }
        // A missing status reads as 0, which maps to NOT_READY.
        SyncResultStatus status = SyncResultStatus.fromCode(bundle.getInt("RESPONSE_STATUS"));
        // Only a successful sync carries a synced operation. Every other status returns a result
        // with all three detail fields null.
        if (status != SyncResultStatus.SYNC_OPERATION_SUCCEEDED) {
            return new SyncResult(status);
        } else {
            int opCode = bundle.getInt("SYNCED_OPERATION_STATUS");
            int syncedOperationType = bundle.getInt("SYNCED_OPERATION_TYPE");
            // The type is the ordinal written by SyncResultBuilder.fillIntent, so SyncType must
            // keep its constant order on both sides.
            SyncResultBuilder.SyncType syncType = SyncResultBuilder.SyncType.values()[syncedOperationType];
            switch (syncType) {
                case PAYMENT:
                    PaymentResult paymentResult = paymentResultFromBundle(opCode, bundle);
                    return new SyncResult(status, paymentResult);
                case DATA_CLEARING:
                    DataClearingResult dataClearingResult = dataClearingResultFromBundle(opCode, bundle);
                    return new SyncResult(status, dataClearingResult);
                case CANCELLATION:
                    CancellationResult cancellationResult = cancellationResultFromCode(opCode);
                    return new SyncResult(status, cancellationResult);
                // GENERAL, the builder's default type, lands here. A successful sync must
                // therefore name its operation type.
                default:
                    throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
                            "illegal values in sync response");
            }
        }
    }
}
