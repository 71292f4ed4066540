/*
 * Builds the Android intents sent to the payment app, one factory method per operation. Every
 * intent gets its action both as the intent action and as an ACTION extra, and connect and
 * disconnect add the app id. Payment, reversal and refund share ACTION_TRANSACTION and differ by
 * the transaction-type extra. Amounts become integer strings in hundredths, and blank currency and
 * language codes fall back to the defaults in SPOSConstants.
 */
package com.tormetra.android.pos.connect.spay;

import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_CONNECT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_DISCONNECT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_GET_BEHAVIOR;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_RECONCILIATION;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_REPEAT_LAST_MESSAGE;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.ACTION_TRANSACTION;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.APP_ID;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.DEFAULT_CURRENCYISO;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.DEFAULT_LANGUAGECODE;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.DEFAULT_TAXAMOUNT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_ACTION;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_AMOUNT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_APP_ID;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_CURRENCYISO;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_LANGUAGECODE;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_TAXAMOUNT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_TIPAMOUNT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_TRANSACTIONID;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_TRANSACTION_DATA;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.EXTRA_TRANSACTION_TYPE;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.TRANSACTIONTYPE_PAYMENT;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.TRANSACTIONTYPE_REFUND;
import static com.tormetra.android.pos.connect.spay.SPOSConstants.TRANSACTIONTYPE_REVERSAL;

import android.content.Intent;

import java.math.BigDecimal;

public final class SPOSIntentBuilder {

    public Intent createConnectIntent() {
        return createIntent(ACTION_CONNECT, true);
    }

    public Intent createDisconnectIntent() {
        return createIntent(ACTION_DISCONNECT, true);
    }

    /**
     * No app id is added, so this intent also serves as the probe in SPOSAppController's installed
     * check.
     */
    public Intent createGetBehaviourIntent() {
        return createIntent(ACTION_GET_BEHAVIOR, false);
    }

    public Intent createPaymentIntent(String transactionId,
                                      double amount,
                                      Double tipAmount,
                                      String currencyISO,
                                      String languageCode) {
        Intent intent = createTransactionIntent(TRANSACTIONTYPE_PAYMENT, transactionId, amount, currencyISO, languageCode);
        // Without a tip, the tip extra is left out entirely rather than sent as zero.
        if (tipAmount != null) {
            intent.putExtra(EXTRA_TIPAMOUNT, toIntentAmount(tipAmount));
        }
        return intent;
    }

    public Intent createReversalIntent(String transactionId,
                                       String transactionData,
                                       double amount,
                                       Double tipAmount,
                                       String currencyISO,
                                       String languageCode) {
        // The transaction data is put as given, even when null.
        Intent intent = createTransactionIntent(TRANSACTIONTYPE_REVERSAL, transactionId, amount, currencyISO, languageCode)
                .putExtra(EXTRA_TRANSACTION_DATA, transactionData);
        if (tipAmount != null) {
            intent.putExtra(EXTRA_TIPAMOUNT, toIntentAmount(tipAmount));
        }
        return intent;
    }

    public Intent createRefundIntent(String transactionId,
                                     double amount,
                                     String currencyISO,
                                     String languageCode) {
        return createTransactionIntent(TRANSACTIONTYPE_REFUND, transactionId, amount, currencyISO, languageCode);
    }

    private Intent createTransactionIntent(String transactionType,
                                           String transactionId,
                                           double amount,
                                           String currencyISO,
                                           String languageCode) {
        // A whitespace-only value counts as empty and is replaced, for example "  " becomes "EUR".
        // Non-blank values are passed on untrimmed.
        String _currencyISO = isNullOrEmpty(currencyISO) ? DEFAULT_CURRENCYISO : currencyISO;
        String _languageCode = isNullOrEmpty(languageCode) ? DEFAULT_LANGUAGECODE : languageCode;
        return createIntent(ACTION_TRANSACTION, false)
                .putExtra(EXTRA_TRANSACTION_TYPE, transactionType)
                .putExtra(EXTRA_CURRENCYISO, _currencyISO)
                .putExtra(EXTRA_AMOUNT, toIntentAmount(amount))
                .putExtra(EXTRA_TAXAMOUNT, DEFAULT_TAXAMOUNT)
                .putExtra(EXTRA_TRANSACTIONID, transactionId)
                .putExtra(EXTRA_LANGUAGECODE, _languageCode);
    }

    public Intent createReconciliationIntent() {
        return createIntent(ACTION_RECONCILIATION, false);
    }

	public Intent createRecoveryIntent() {
        return createIntent(ACTION_REPEAT_LAST_MESSAGE, false);
    }

    private Intent createIntent(String action, boolean putExtraAppId) {
        Intent i = new Intent(action);
        i.putExtra(EXTRA_ACTION, action);
        if (putExtraAppId) {
            i.putExtra(EXTRA_APP_ID, APP_ID);
        }
        return i;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal string, so 12.34 becomes exactly
     * 1234.00 and then "1234". toBigInteger truncates toward zero: 0.015 gives "1" and -1.239
     * gives "-123". NaN or infinite amounts make BigDecimal.valueOf throw NumberFormatException.
     */
    private String toIntentAmount(double amount) {
        return BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).toBigInteger().toString();
    }

    private boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
