/*
 * Collects the numeric error codes and their names, the intent actions, the extra keys and the
 * default values exchanged with the payment app. Actions and most request and response extras
 * share the PKG prefix, while a few keys such as ACTION, APP_ID, ERROR and the behaviour flags are
 * unprefixed. SPOSIntentBuilder combines these into intents, and SPOSAppHelper uses GENERAL_ERROR
 * as its fallback code.
 */
package com.tormetra.android.pos.connect.spay;

public final class SPOSConstants {

    public static final class ErrorCodes {
        /**
         * Small codes are general failures; the 10001 to 10003 range covers Bluetooth device,
         * connection and transfer failures.
         */
        public static final int GENERAL_ERROR = 1;
        public static final int UNKNOWN_RESULT_CODE = 2;
        public static final int SPOS_ERROR = 11;
        public static final int BLUETOOTH_NO_DEVICE = 10001;
        public static final int BLUETOOTH_NO_CONNECTION = 10002;
        public static final int BLUETOOTH_TRANSFER_ERROR = 10003;
    }

    public static final class ErrorMessages {
        /**
         * String names for most of the codes above, matched by constant name.
         */
        public static final String GENERAL_ERROR = "GENERAL_ERROR";
        public static final String UNKNOWN_RESULT_CODE = "UNKNOW_RESULT_CODE";
        public static final String BLUETOOTH_NO_DEVICE = "BLUETOOTH_NO_DEVICE";
        public static final String BLUETOOTH_NO_CONNECTION = "BLUETOOTH_NO_CONNECTION";
        public static final String BLUETOOTH_TRANSFER_ERROR = "BLUETOOTH_TRANSFER_ERROR";
    }

    /**
     * Prefix shared by the action names and most extra keys; changing it changes every prefixed
     * key at once.
     */
    private static final String PKG = "de.spayment.akzeptanz.";
    public static final String ACTION_CONNECT = PKG + "S_SWITCH_CONNECT";
    public static final String ACTION_DISCONNECT = PKG + "S_SWITCH_DISCONNECT";
    public static final String ACTION_GET_BEHAVIOR = PKG + "GET_BEHAVIOR";
    public static final String ACTION_TRANSACTION = PKG + "TRANSACTION";
    public static final String ACTION_RECONCILIATION = PKG + "RECONCILIATION"; // Tagesabschluss
    public static final String ACTION_REPEAT_LAST_MESSAGE = PKG + "REPEAT_LAST_MESSAGE"; // Wiederanlauf
    public static final String ACTION_REPRINT_TICKET = PKG + "REPRINT_TICKET"; // Bon-Reproduktion

    /**
     * Values sent in EXTRA_TRANSACTION_TYPE to tell apart requests that all use
     * ACTION_TRANSACTION.
     */
    public static final String TRANSACTIONTYPE_PAYMENT = "CardPayment";
    public static final String TRANSACTIONTYPE_REVERSAL = "PaymentReversal";
    public static final String TRANSACTIONTYPE_REFUND = "PaymentRefund";

    /**
     * Sent as EXTRA_APP_ID only with connect and disconnect intents.
     */
    public static final String APP_ID = "00000000-0000-0000-0000-000000000000";

    public static final String EXTRA_ACTION = "ACTION";
    public static final String EXTRA_RESULT_STATE = PKG + "ResultState";
    public static final String EXTRA_APP_ID = "APP_ID";

    // ACTION_GET_BEHAVIOR
    public static final String EXTRA_HAS_CUSTOM_PARAMS = "HasCustomParams";
    public static final String EXTRA_SUPPORTS_CREDIT = "SupportsCredit";
    public static final String EXTRA_SUPPORTS_DEBIT = "SupportsDebit";
    public static final String EXTRA_SUPPORTS_NEGATIVE_SALES = "SupportsNegativeSales";
    public static final String EXTRA_SUPPORTS_PARTIAL_REFUND = "SupportsPartialRefund";
    public static final String EXTRA_SUPPORTS_EBT_FOODSTAMP = "SupportsEBTFoodstamp";
    public static final String EXTRA_SUPPORTS_TIP_ADJUSTMENT = "SupportsTipAdjustment";
    public static final String EXTRA_SUPPORTS_BATCH_CLOSE = "SupportsBatchClose";
    public static final String EXTRA_SUPPORTS_TRANSACTION_QUERY = "SupportsTransactionQuery";
    public static final String EXTRA_SUPPORTS_TRANSACTION_VOID = "SupportsTransactionVoid";
    public static final String EXTRA_ONLY_CREDIT_FOR_TIP_ADJUSTMENT = "OnlyCreditForTipAdjustment";

    // controller --> spos-app
    public static final String EXTRA_CURRENCYISO = PKG + "CurrencyISO";
    /**
     * The amount extras carry strings in hundredths of the currency unit, as produced by
     * SPOSIntentBuilder.toIntentAmount.
     */
    public static final String EXTRA_AMOUNT = PKG + "Amount";
    public static final String EXTRA_TAXAMOUNT = PKG + "TaxAmount";
    public static final String EXTRA_TRANSACTIONID = PKG + "TransactionId";
    public static final String EXTRA_TIPAMOUNT = PKG + "TipAmount";
    public static final String EXTRA_LANGUAGECODE= PKG + "LanguageCode";
    public static final String EXTRA_TRANSACTION_TYPE = PKG + "TransactionType";
    public static final String EXTRA_TRANSACTION_DATA = PKG + "TransactionData";

    // spos-app --> controller
    public static final String EXTRA_ERROR = "ERROR";
    public static final String EXTRA_ERROR_MESSAGE = PKG + "ErrorMessage";

    public static final String EXTRA_TRANSACTION_RESULT = PKG + "TransactionResult";
    public static final String EXTRA_TERMINALID = PKG + "TerminalID";
    public static final String EXTRA_MERCHANT = PKG + "Merchant";
    public static final String EXTRA_RECONCILIATION_DATA = PKG + "ReconciliationData";
    public static final String EXTRA_MERCHANT_RECEIPT = PKG + "MerchantReceipt";
    public static final String EXTRA_CUSTOMER_RECEIPT = PKG + "CustomerReceipt";
    public static final String EXTRA_CARD_CIRCUIT = PKG + "CardCircuit";
    public static final String EXTRA_CARD_PAN = PKG + "CardPAN";

    /**
     * Used when the caller passes a null or blank currency or language code.
     */
    public static final String DEFAULT_CURRENCYISO = "EUR";
    public static final String DEFAULT_LANGUAGECODE = "de";
    /**
     * Sent as the tax amount on every transaction intent, whatever the caller's amount.
     */
    public static final String DEFAULT_TAXAMOUNT = "000";
}
