/*
 * Declares the app-level calls that drive the wiegen app. Every method takes an Android Context
 * first and a String[] of client parameters last, and returns a WiEgenAppFuture. Queue operations
 * name their queue by a String id, and print-style operations carry lists of Printable. The popup
 * duration and close-after-popup options are boxed Long and Boolean values, so a caller may pass
 * null for them.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.content.Context;

import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

/**
 * Functionality required to interact with wiegen
 */
public interface IWiEgenAppConnect {

    WiEgenAppFuture info(Context context, String[] clientParams);

    WiEgenAppFuture showVersion(Context context, String[] clientParams);

    WiEgenAppFuture hideVersion(Context context, String[] clientParams);

    WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams);

    /**
     * Of the queue methods, only this one takes a queue title and header Printables; the others
     * identify the queue by queueId alone.
     */
    WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> headerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams);

    WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> printables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> templatePrintables, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> footerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    /**
     * Unlike cancelQueue, this takes a primitive int queueIndex, so an index is always required
     * here, together with template Printables and a currency code.
     */
    WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> templatePrintables, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams);

    /**
     * Takes no queueId, so the call is not tied to any queue.
     */
    WiEgenAppFuture tara(Context context, ArrayList<Printable> printables, String[] clientParams);

    WiEgenAppFuture showTypePlate(Context context, String[] clientParams);

    WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams);

    WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams);

    WiEgenAppFuture printPaymentProviderReceipt(Context context, PaymentProviderReceiptPrint paymentProviderReceiptPrint, String[] clientParams);

}
