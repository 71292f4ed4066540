package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.base.IActivityResultAPIConnect;

/**
 * Client API for spayment.Akzeptanz task helper
 */
public interface ISPOSAppConnect extends IActivityResultAPIConnect<SPOSAppFuture, SPOSAppResult> {

    /**
     * connectSPOS
     **/
    SPOSAppFuture connectSPOS(Context context);

    /**
     * disconnectSPOS
     **/
    SPOSAppFuture disconnectSPOS(Context context);

    /**
     * getBehaviour
     **/
    SPOSAppFuture getBehaviour(Context context);

    /**
     * payment
     * String transactionId;
     * double amount;
     * Double tipAmount;
     * String currencyISO;
     * String languageCode;
     **/
    SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode);

    /**
     * reversal
     * String transactionId;
     * String transactionData;
     * double amount;
     * Double tipAmount;
     * String currencyISO;
     * String languageCode;
     **/
    SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode);

    /**
     * refund
     * String transactionId;
     * double amount;
     * String currencyISO;
     * String languageCode;
     **/
    SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode);

    /**
     * reconciliation
     **/
    SPOSAppFuture reconciliation(Context context);

    /**
     * recovery
     **/
    SPOSAppFuture recovery(Context context);
}
