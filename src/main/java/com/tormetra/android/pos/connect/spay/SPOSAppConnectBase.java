/*
 * Shared base for both transports. It builds an intent for each payment-app operation with the
 * controller's intent builder and launches it through the inherited activity-result mechanism. It
 * then overrides toAPIResult to turn the returned ActivityResult into a result or an exception: an
 * OK answer is parsed by createResult into either a behaviour description or a transaction, and
 * any other code becomes an SPOSAppException from createException.
 */
package com.tormetra.android.pos.connect.spay;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.tormetra.android.pos.connect.base.ActivityResultAPIConnectBase;

public abstract class SPOSAppConnectBase extends ActivityResultAPIConnectBase<SPOSAppFuture, SPOSAppResult, SPOSAppException> implements ISPOSAppConnect {

    /**
     * Protected so subclasses can convert their own answers, as the Bluetooth subclass does with
     * toAppResult and toAppException.
     */
    protected final SPOSAppController controller;
    private final SPOSIntentBuilder intentBuilder;

    public SPOSAppConnectBase(SPOSAppController controller) {
        this.controller = controller;
        // Fetched once, so a different builder later returned by the controller is not picked up
        // by this object.
        this.intentBuilder = controller.getIntentBuilder();
    }

    protected SPOSAppFuture launchConnectSPOS() { return launch(intentBuilder.createConnectIntent()); }
    protected SPOSAppFuture launchDisconnectSPOS() { return launch(intentBuilder.createDisconnectIntent()); }
    protected SPOSAppFuture launchGetBehaviour() { return launch(intentBuilder.createGetBehaviourIntent()); }
    protected SPOSAppFuture launchPayment(String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
            return launch(intentBuilder.createPaymentIntent(transactionId, amount, tipAmount, currencyISO, languageCode));
    }
    protected SPOSAppFuture launchReversal(String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
            return launch(intentBuilder.createReversalIntent(transactionId, transactionData, amount, tipAmount, currencyISO, languageCode));
    }
    protected SPOSAppFuture launchRefund(String transactionId, double amount, String currencyISO, String languageCode) {
            return launch(intentBuilder.createRefundIntent(transactionId, amount, currencyISO, languageCode));
    }
    protected SPOSAppFuture launchReconciliation() {
        return launch(intentBuilder.createReconciliationIntent());
    }
    protected SPOSAppFuture launchRecovery() {
        return launch(intentBuilder.createRecoveryIntent());
    }

    private SPOSAppFuture launch(Intent intent) {
        // A new SPOSAppFuture is created for every launch and handed to the inherited two-argument
        // launch.
        return launch(new SPOSAppFuture(), intent);
    }

    @Override
    protected SPOSAppResult toAPIResult(ActivityResult result) throws SPOSAppException {
        // Only RESULT_OK is parsed; cancel and every other code become exceptions.
        if (result.getResultCode() != Activity.RESULT_OK) {
            throw createException(result);
        }
        return createResult(result);
    }

    private SPOSAppResult createResult(ActivityResult result) {
        SPOSAppResult appResult = new SPOSAppResult();
        Intent intent = result.getData();
        // Without a data intent the result is returned empty, with neither behaviour nor
        // transaction set.
        if (intent != null) {
            // The presence of this one extra is what tells a behaviour answer from a transaction
            // answer; the request that was made is not consulted.
            if (intent.hasExtra("SupportsTransactionVoid")) {
                // behaviour result
                SPOSAppResultBehaviour behaviour = new SPOSAppResultBehaviour();
                behaviour.setSupportsTransactionVoid(intent.getBooleanExtra("SupportsTransactionVoid", false));
                behaviour.setSupportsTransactionQuery(intent.getBooleanExtra("SupportsTransactionQuery", false));
                // Defaults differ per flag: negative sales, credit and debit count as supported
                // when their extra is absent, all other flags as unsupported.
                behaviour.setSupportsNegativeSales(intent.getBooleanExtra("SupportsNegativeSales", true));
                behaviour.setSupportsPartialRefund(intent.getBooleanExtra("SupportsPartialRefund", false));
                behaviour.setSupportsBatchClose(intent.getBooleanExtra("SupportsBatchClose", false));
                behaviour.setSupportsTipAdjustment(intent.getBooleanExtra("SupportsTipAdjustment", false));
                behaviour.setOnlyCreditForTipAdjustment(intent.getBooleanExtra("OnlyCreditForTipAdjustment", false));
                behaviour.setSupportsCredit(intent.getBooleanExtra("SupportsCredit", true));
                behaviour.setSupportsDebit(intent.getBooleanExtra("SupportsDebit", true));
                behaviour.setSupportsEBTFoodstamp(intent.getBooleanExtra("SupportsEBTFoodstamp", false));
                behaviour.setHasCustomParams(intent.getBooleanExtra("HasCustomParams", false));
                appResult.setBehaviour(behaviour);
            } else {
                // payment process result
                SPOSAppResultTransaction transaction = new SPOSAppResultTransaction();
                // All transaction fields, amounts included, are kept as the strings sent; an
                // absent extra leaves its field null.
                transaction.setTransactionResult(intent.getStringExtra("de.spayment.akzeptanz.TransactionResult"));
                transaction.setTransactionType(intent.getStringExtra("de.spayment.akzeptanz.TransactionType"));
                transaction.setResultState(intent.getStringExtra("de.spayment.akzeptanz.ResultState"));
                transaction.setAmount(intent.getStringExtra("de.spayment.akzeptanz.Amount"));
                transaction.setTipAmount(intent.getStringExtra("de.spayment.akzeptanz.TipAmount"));
                transaction.setTaxAmount(intent.getStringExtra("de.spayment.akzeptanz.TaxAmount"));
                transaction.setTransactionData(intent.getStringExtra("de.spayment.akzeptanz.TransactionData"));
                transaction.setCardCircuit(intent.getStringExtra("de.spayment.akzeptanz.CardCircuit"));
                transaction.setCardPAN(intent.getStringExtra("de.spayment.akzeptanz.CardPAN"));
                transaction.setMerchant(intent.getStringExtra("de.spayment.akzeptanz.Merchant"));
                transaction.setTerminalID(intent.getStringExtra("de.spayment.akzeptanz.TerminalID"));
                transaction.setMerchantReceipt(intent.getStringExtra("de.spayment.akzeptanz.MerchantReceipt"));
                transaction.setCustomerReceipt(intent.getStringExtra("de.spayment.akzeptanz.CustomerReceipt"));
                transaction.setReconciliationData(intent.getStringExtra("de.spayment.akzeptanz.ReconciliationData"));
                appResult.setTransaction(transaction);
                // An error message may accompany an OK transaction answer; it is stored alongside
                // the transaction rather than turned into an exception.
                appResult.setErrorMessage(intent.getStringExtra("de.spayment.akzeptanz.ErrorMessage"));
            }
        }
        return appResult;
    }

    private SPOSAppException createException(ActivityResult result) {
        // A cancel that carries detail from the app becomes SPOS_ERROR with that text; a cancel
        // with no detail becomes GENERAL_ERROR.
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            String errorMessage = getErrorMessage(result);
            if (!errorMessage.isEmpty()) {
                return new SPOSAppException(SPOSConstants.ErrorCodes.SPOS_ERROR, errorMessage);
            }
            return new SPOSAppException(SPOSConstants.ErrorCodes.GENERAL_ERROR, SPOSConstants.ErrorMessages.GENERAL_ERROR);
        } else {
            // Any code other than OK and CANCELED, such as a custom result code, ends here.
            return new SPOSAppException(SPOSConstants.ErrorCodes.UNKNOWN_RESULT_CODE, SPOSConstants.ErrorMessages.UNKNOWN_RESULT_CODE);
        }
    }

    /**
     * Example: ERROR "declined" with ResultState "FAILED" gives error = 'declined', resultState =
     * 'FAILED'; only ResultState gives resultState = 'FAILED'. The result is never null, which the
     * isEmpty check in createException relies on.
     */
    private String getErrorMessage(ActivityResult result) {
        StringBuilder msg = new StringBuilder();
        Intent intent = result.getData();
        if (intent != null) {
            String error = intent.getStringExtra("ERROR");
            String resultState = intent.getStringExtra("de.spayment.akzeptanz.ResultState");
            if (error != null) {
                msg.append("error = '").append(error).append("'");
            }
            if (resultState != null) {
                // The separator is written only when both parts are present.
                if (error != null) {
                    msg.append(", ");
                }
                msg.append("resultState = '").append(resultState).append("'");
            }
        }
        return msg.toString();
    }
}
