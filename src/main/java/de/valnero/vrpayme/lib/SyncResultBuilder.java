package de.valnero.vrpayme.lib;

import payment.api.ResultSender;

import android.content.Intent;

/**
 * Service class to create the intent for a sync result ready to be sent back to the merchant system.
 */
public final class SyncResultBuilder extends ResultSender {

    /**
     * Fields default to 0, 0.0f and null, and they are written to the intent even when unset.
     */
    public int amount;
    public String identifier;
    public String maskedPan;
    public String cardType;
    public String cardBrand;
    public float tax;
    public String customerReceipt;
    public String dataClearingReceipt;
    public String[] clearedIdentifiers;
    /**
     * status of the synced operation, encoded by PaymentResultStatus, DataClearingResultStatus or CancellationResultStatus
     */
    public int syncedOperationStatus;
    /**
     * If left at GENERAL, a successful sync is rejected by ResponseHandler.parseSyncResult with
     * ILLEGAL_RESPONSE.
     */
    public SyncType syncType = SyncType.GENERAL;

    /**
     * Only the ordinal is sent, so adding or reordering constants changes what the reader decodes.
     */
    public enum SyncType {PAYMENT, DATA_CLEARING, CANCELLATION, GENERAL}

    /**
     * Creates a SyncResultBuilder with the corresponding integer code.
     *
     * @param status SyncResultStatus object
     */
    public SyncResultBuilder(SyncResultStatus status) {
        // The sync status code goes to ResultSender. The synced operation's own status is sent
        // separately through syncedOperationStatus.
        super(status.code());
    }

    /**
     * @see ResultSender#fillIntent(Intent)
     * @param intent
     *            the intent to fill
     */
    @Override
    public void fillIntent(Intent intent) {
        // All keys are always written, whatever syncType is. The reader picks the ones for the
        // named type.
        intent.putExtra("SYNCED_OPERATION_STATUS", syncedOperationStatus);
        intent.putExtra("SYNCED_OPERATION_TYPE", syncType.ordinal());
        // Written unconditionally so the presence check on this key in paymentResultFromBundle
        // passes.
        intent.putExtra("PAYMENT_RESPONSE_AMOUNT", amount);
        intent.putExtra("PAYMENT_RESPONSE_IDENTIFIER", identifier);
        intent.putExtra("PAYMENT_RESPONSE_MASKEDPAN", maskedPan);
        intent.putExtra("PAYMENT_RESPONSE_CARDTYPE", cardType);
        intent.putExtra("PAYMENT_RESPONSE_CARDBRAND", cardBrand);
        intent.putExtra("PAYMENT_RESPONSE_TAX", tax);
        intent.putExtra("PAYMENT_RESPONSE_CUSTOMERRECEIPT", customerReceipt);
        intent.putExtra("DATA_CLEARING_RESPONSE_RECEIPT", dataClearingReceipt);
        intent.putExtra("DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS", clearedIdentifiers);
    }

    /**
     * Set the amount.
     *
     * @param amount
     *            amount of the payment
     * @return itself
     */
    public SyncResultBuilder amount(int amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Set the brand of the card.
     *
     * @param cardBrand the brand of the card
     * @return itself
     */
    public SyncResultBuilder cardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
        return this;
    }

    /**
     * Set the card type.
     *
     * @param cardType
     *            the type of the card
     * @return itself
     */
    public SyncResultBuilder cardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    /**
     * Set cleared identifiers
     * This is only relevant for the DataClearingResult.
     *
     * @param clearedIdentifiers
     *            the identifiers of the cleared data
     * @return itself
     */
    public SyncResultBuilder clearedIdentifiers(String[] clearedIdentifiers) {
        // Copied so that later changes to the caller's array don't alter the sent identifiers. A
        // null array throws NullPointerException.
        this.clearedIdentifiers = clearedIdentifiers.clone();
        return this;
    }

    /**
     * Set the customer receipt.
     *
     * @param customerReceipt
     *            the customerReceipt of the terminal
     * @return itself
     */
    public SyncResultBuilder customerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
        return this;
    }

    /**
     * Set the receipt.
     * This is only relevant for the DataClearingResult.
     *
     * @param dataClearingReceipt
     *            the receipt of the data clearing
     * @return itself
     */
    public SyncResultBuilder dataClearingReceipt(String dataClearingReceipt) {
        this.dataClearingReceipt = dataClearingReceipt;
        return this;
    }

    /**
     * Set the identifier.
     *
     * @param identifier
     *            the identifier of the payment
     * @return itself
     */
    public SyncResultBuilder identifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * @param maskedPan
     *            masked Pan number
     * @return itself
     */
    public SyncResultBuilder maskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
        return this;
    }

    /**
     * Set the SyncType
     *
     * @param syncType type of synced operation
     * @return itself
     */
    public SyncResultBuilder syncType(SyncType syncType) {
        this.syncType = syncType;
        return this;
    }

    /**
     * Set the syncedOperationStatus
     *
     * @param syncedOperationStatus
     *            status of the synced operation, encoded by PaymentResultStatus, DataClearingResultStatus or CancellationResultStatus
     * @return itself
     */
    public SyncResultBuilder syncedOperationStatus(int syncedOperationStatus) {
        // Read back by the fromCode of the result status that matches syncType, so the code must
        // belong to that enum.
        this.syncedOperationStatus = syncedOperationStatus;
        return this;
    }

    /**
     * Set the tax (VAT).
     *
     * @param tax
     *            VAT of the payment
     * @return itself
     */
    public SyncResultBuilder tax(float tax) {
        this.tax = tax;
        return this;
    }
}
