package de.valnero.vrpayme.lib;

/**
 * Represents the result of a sync procedure.
 */
public final class SyncResult {

    /**
     * Only status is final. The three detail fields are public and callers can reassign them.
     */
    public final SyncResultStatus status;
    /**
     * Each constructor sets at most one detail field. ResponseHandler fills one only when the
     * status is SYNC_OPERATION_SUCCEEDED, and the others stay null.
     */
    public PaymentResult paymentResult = null;
    public CancellationResult cancellationResult = null;
    public DataClearingResult dataClearingResult = null;

    /**
     * @param status
     *            the status
     */
    public SyncResult(SyncResultStatus status) {
        // Used for every status other than success; all detail fields stay null.
        this.status = status;
    }

    /**
     * @param status
     *            the status
     * @param cancellationResult
     *            additional information for cancellation results
     */
    public SyncResult(SyncResultStatus status, CancellationResult cancellationResult) {
        this.status = status;
        this.cancellationResult = cancellationResult;
    }

    /**
     * @param status
     *            the status
     * @param dataClearingResult
     *            additional information for data clearing results
     */
    public SyncResult(SyncResultStatus status, DataClearingResult dataClearingResult) {
        this.status = status;
        this.dataClearingResult = dataClearingResult;
    }

    /**
     * @param status
     *            the status
     * @param paymentResult
     *            additional information for payment results
     */
    public SyncResult(SyncResultStatus status, PaymentResult paymentResult) {
        this.status = status;
        this.paymentResult = paymentResult;
    }

    /**
     * You only obtain a cancellation result if the status of this sync result is successful and the synced
     * operation was a cancellation.
     *
     * @return the data object representing the result of the cancellation
     */
    public CancellationResult getCancellationResult() {
        return cancellationResult;
    }

    /**
     * You only obtain a data clearing result if the status of this sync result is successful and the synced
     * operation was a data clearing.
     *
     * @return the data object representing the result of the data clearing
     */
    public DataClearingResult getDataClearingResult() {
        return dataClearingResult;
    }

    /**
     * You only obtain a payment result if the status of this sync result is successful and the synced
     * operation was a payment.
     *
     * @return the data object representing the result of the payment
     */
    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    /**
     * @return the status
     */
    public SyncResultStatus getStatus() {
        return status;
    }
}
