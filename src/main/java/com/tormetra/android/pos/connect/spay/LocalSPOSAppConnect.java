/*
 * Implements the payment-app operations through activity-result intents instead of Bluetooth. Each
 * method forwards its arguments to the matching launch method of SPOSAppConnectBase. That method
 * builds the intent with the controller's intent builder and returns a future that completes when
 * the started activity answers. The Context parameter required by the interface is not used on
 * this path.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.base.ILocalAPIConnect;

// Communication between a WiPos application and a spayment.Akzeptanz application via local intent
// Local Intent implementation
public class LocalSPOSAppConnect extends SPOSAppConnectBase implements ILocalAPIConnect<SPOSAppFuture, SPOSAppResult> {

    public LocalSPOSAppConnect(SPOSAppController controller) {
        // The base constructor fetches the intent builder from the controller, so the controller
        // must already provide one.
        super(controller);
    }

    @Override
    public SPOSAppFuture connectSPOS(Context context) {
        return launchConnectSPOS();
    }

    @Override
    public SPOSAppFuture disconnectSPOS(Context context) {
        return launchDisconnectSPOS();
    }

    @Override
    public SPOSAppFuture getBehaviour(Context context) {
        return launchGetBehaviour();
    }

    @Override
    public SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        // The payment fields reach the intent builder in the same order and unconverted.
        return launchPayment(transactionId, amount, tipAmount, currencyISO, languageCode);
    }

    @Override
    public SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return launchReversal(transactionId, transactionData, amount, tipAmount, currencyISO, languageCode);
    }

    @Override
    public SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode) {
        return launchRefund(transactionId, amount, currencyISO, languageCode);
    }

    @Override
    public SPOSAppFuture reconciliation(Context context) {
        return launchReconciliation();
    }

    @Override
    public SPOSAppFuture recovery(Context context) {
        return launchRecovery();
    }
}
