/*
 * Runs weighing-app requests on this device. Most methods create a fresh listener future from the
 * client params with addNewListener and pass it, together with the request arguments, to the
 * inherited overload of the same name, which drives the request. The three print methods and
 * showTypePlate instead do their work synchronously on the calling thread: they complete the
 * future on success or failure and unregister its listener in a finally block, so the future they
 * return is already done.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.pos.connect.base.ILocalAPIConnect;
import com.tormetra.android.print.PrintUtils;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class LocalWiEgenAppConnect extends WiEgenAppConnectBase implements ILocalAPIConnect<WiEgenAppFuture, WiEgenAppResult> {

    /**
     * The controller is kept by the base class and used here to unregister listeners.
     */
    public LocalWiEgenAppConnect(WiEgenAppController controller) {
        super(controller);
    }

    @Override
    public WiEgenAppFuture info(Context context, String[] clientParams) {
        // The listener must be registered before the request is sent, so that a reply can be
        // matched to the future that the base overload returns.
        return info(context, addNewListener(clientParams));
    }

    @Override
    public WiEgenAppFuture showVersion(Context context, String[] clientParams) {
        return showVersion(context, addNewListener(clientParams));
    }

    @Override
    public WiEgenAppFuture hideVersion(Context context, String[] clientParams) {
        return hideVersion(context, addNewListener(clientParams));
    }

    @Override
    public WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // The listener goes in second position, ahead of the queue arguments, and the client
        // params are not passed again because the listener already holds them.
        return initQueue(context, addNewListener(clientParams), queueId, queueTitle, pList, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams) {
        return showQueue(context, addNewListener(clientParams), queueId);
    }

    @Override
    public WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return finishQueue(context, addNewListener(clientParams), queueId, pList, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return cancelQueue(context, addNewListener(clientParams), queueId, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams) {
        return transmitProduct(context, addNewListener(clientParams), queueId, product);
    }

    @Override
    public WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return getWeighingResult(context, addNewListener(clientParams), queueId, pList, currencyCode, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return print(context, addNewListener(clientParams), queueId, pList, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // The queue index is passed as a primitive int, so a caller cannot leave it empty.
        return cancel(context, addNewListener(clientParams), queueId, queueIndex, pList, currencyCode, popupDuration, closeAfterPopup);
    }

    @Override
    public WiEgenAppFuture tara(Context context, ArrayList<Printable> pList, String[] clientParams) {
        // Unlike the queue operations, no queue id is sent, only the printables.
        return tara(context, addNewListener(clientParams), pList);
    }

    @Override
    public WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams) {
        // Prints locally instead of going through the weighing app. It selects the printer with
        // the value 3, prints, and completes the future with the original client params.
        WiEgenAppFuture f = addNewListener(clientParams);
        try {
            PrintUtils.setActivePrinter(context, 3);
            PrintUtils.printReceipt(context, receiptPrint);
            f.complete(new WiEgenAppResult(f.getOriginalClientParams()));
        } catch (Exception e) {
            // Any exception from selecting the printer or from printing fails the returned future
            // instead of propagating to the caller.
            f.completeExceptionally(e);
        } finally {
            // Runs on both paths, so no listener stays registered for a future that is already
            // complete.
            controller.removeListener(f.getId());
        }
        return f;
    }

    @Override
    public WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams) {
        // Same synchronous pattern as printReceipt, with a Z-bon payload.
        WiEgenAppFuture f = addNewListener(clientParams);
        try {
            PrintUtils.setActivePrinter(context, 3);
            PrintUtils.printZbon(context, zbonPrint);
            f.complete(new WiEgenAppResult(f.getOriginalClientParams()));
        } catch (Exception e) {
            f.completeExceptionally(e);
        } finally {
            controller.removeListener(f.getId());
        }
        return f;
    }

    @Override
    public WiEgenAppFuture printPaymentProviderReceipt(Context context, PaymentProviderReceiptPrint paymentProviderReceiptPrint, String[] clientParams) {
        // Same synchronous pattern as printReceipt, with a payment-provider receipt payload.
        WiEgenAppFuture f = addNewListener(clientParams);
        try {
            PrintUtils.setActivePrinter(context, 3);
            PrintUtils.printPaymentProviderReceipt(context, paymentProviderReceiptPrint);
            f.complete(new WiEgenAppResult(f.getOriginalClientParams()));
        } catch (Exception e) {
            f.completeExceptionally(e);
        } finally {
            controller.removeListener(f.getId());
        }
        return f;
    }

    @Override
    public WiEgenAppFuture showTypePlate(Context context, String[] clientParams){
        // Starts an activity in another package through an explicit component. If startActivity
        // throws, for example because that package is not installed, the returned future fails.
        WiEgenAppFuture f = addNewListener(clientParams);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.tormetra.android.wiegen.admin",
                    "com.tormetra.android.wiegen.admin.app.TypePlateActivity"));
            context.startActivity(intent);
            // Completes with the clientParams argument, while the print methods use
            // getOriginalClientParams from the future.
            f.complete(new WiEgenAppResult(clientParams));
        } catch (Exception e) {
            f.completeExceptionally(e);
        } finally {
            controller.removeListener(f.getId());
        }
        return f;
    }
}
