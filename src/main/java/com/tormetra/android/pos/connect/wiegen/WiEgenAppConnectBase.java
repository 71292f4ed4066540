/*
 * Sends scale commands to a separate app as explicit service intents. Each protected command
 * method builds an intent with its own action string and extras, tags it with the id of a future
 * through addClientParams, starts the target service through startScaleService, and returns the
 * same future it was given. Nothing in this class completes that future. Futures come from
 * addNewListener, which hands the work to the shared controller so that each one is stored there
 * under its id. That controller is the only state held here.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.APIConnectBase;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public abstract class WiEgenAppConnectBase extends APIConnectBase<WiEgenAppFuture, WiEgenAppResult> implements IWiEgenAppConnect {

    private final static String LOGTAG = WiEgenAppConnectBase.class.getName();

    /**
     * The controller creates and keeps every future handed out by addNewListener, so subclasses
     * share its id space.
     */
    protected final WiEgenAppController controller;

    public WiEgenAppConnectBase(WiEgenAppController controller) {
        this.controller = controller;
    }

    @Override
    protected WiEgenAppFuture addNewListener(String[] originalClientParams) {
        // Because this delegates instead of creating futures locally, every future lives in the
        // controller's listener map, and ids stay unique across all connect objects built on the
        // same controller.
        return controller.addNewListener(originalClientParams);
    }

    protected WiEgenAppFuture info(Context context, WiEgenAppFuture future) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_INFO");
        // The client params sent to the scale app carry only the future's id, never the caller's
        // own params.
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture showVersion(Context context, WiEgenAppFuture future) {
        // Each command method follows the same steps: action, extras, id, start. Only the action
        // string and the extras differ.
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_SHOW_VERSION");
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture hideVersion(Context context, WiEgenAppFuture future) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_HIDE_VERSION");
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture initQueue(Context context, WiEgenAppFuture future, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_INIT_QUEUE");
        intent.putExtra("QUEUE_ID", queueId);
        intent.putExtra("QUEUE_TITLE", queueTitle);
        // A null or empty list is left out, so the intent then has no PRINTABLE_LIST extra at all.
        if(pList != null && !pList.isEmpty()) {
            intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        }
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture showQueue(Context context, WiEgenAppFuture future, String queueId) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_SHOW_QUEUE");
        intent.putExtra("QUEUE_ID", queueId);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture finishQueue(Context context, WiEgenAppFuture future, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_FINISH_QUEUE");
        intent.putExtra("QUEUE_ID", queueId);
        // Same rule as initQueue: the list is only sent when it has at least one entry.
        if(pList != null && !pList.isEmpty()) {
            intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        }
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture cancelQueue(Context context, WiEgenAppFuture future, String queueId, Long popupDuration, Boolean closeAfterPopup) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_CANCEL_QUEUE");
        intent.putExtra("QUEUE_ID", queueId);
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture transmitProduct(Context context, WiEgenAppFuture future, String queueId, Product product) {
        // Method name and action differ here: transmitProduct sends ACTION_WEIGH, together with
        // the queue id and the product.
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_WEIGH");
        intent.putExtra("QUEUE_ID", queueId);
        intent.putExtra("PRODUCT", product);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture getWeighingResult(Context context, WiEgenAppFuture future, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_GET_WEIGHING_RESULT");
        intent.putExtra("QUEUE_ID", queueId);
        // Unlike initQueue and finishQueue, this list is put whether it is null, empty or filled.
        intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        intent.putExtra("CURRENCY_CODE", currencyCode);
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture print(Context context, WiEgenAppFuture future, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup) {
        // print maps to the add-to-queue action, so its printables go to the queue named by
        // queueId.
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_ADD_TO_QUEUE");
        intent.putExtra("QUEUE_ID", queueId);
        intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture cancel(Context context, WiEgenAppFuture future, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_CANCEL");
        intent.putExtra("QUEUE_ID", queueId);
        // queueIndex is a primitive int, so an index is sent on every call; callers have no way to
        // leave it out.
        intent.putExtra("QUEUE_INDEX", queueIndex);
        intent.putExtra("CURRENCY_CODE", currencyCode);
        intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        putPopupExtras(intent, popupDuration, closeAfterPopup);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;

    }

    protected WiEgenAppFuture tara(Context context, WiEgenAppFuture future, ArrayList<Printable> pList) {
        Intent intent = new Intent("com.tormetra.android.wiegen.ACTION_TARA");
        // tara takes no queue id. Only printables and the client params are sent.
        intent.putParcelableArrayListExtra("PRINTABLE_LIST", pList);
        addClientParams(intent, future.getId());
        startScaleService(context, intent);
        return future;
    }

    /**
     * Each popup setting is written only when it is non-null, so passing null leaves that extra
     * absent instead of sending a default value.
     */
    private void putPopupExtras(Intent intent, Long popupDuration, Boolean closeAfterPopup) {
        if(popupDuration != null) {
            intent.putExtra("SHOW_QUEUE_POPUP_DURATION", popupDuration);
        }
        if(closeAfterPopup != null) {
            intent.putExtra("SHOW_QUEUE_CLOSE_AFTER_POPUP", closeAfterPopup);
        }
    }

    private void addClientParams(Intent intent, int listenerId) {
        // The id becomes a one-element string array, for example 7 becomes {"7"}. This array takes
        // the place of the caller's original client params, which the controller passes to the
        // future's constructor instead.
        intent.putExtra("CLIENT_PARAMS", new String[] {""+listenerId});
    }

    private void startScaleService(Context context, Intent intent) {
        // The permission check only decides which log line is written. The service is started in
        // both cases.
        int perm = ContextCompat.checkSelfPermission(context, "com.tormetra.android.wiegen.PERMISSION");
        if(perm == PackageManager.PERMISSION_GRANTED) {
            WiLog.d(LOGTAG, "startScaleService: WiEgenApp-Permission is granted");
        }
        else {
            WiLog.e(LOGTAG, "startScaleService: WiEgenApp-Permission is not granted");
        }
        // The explicit component means the intent can reach only this service class in the scale
        // app's package.
        ComponentName cn = new ComponentName("com.tormetra.android.wiegen", "com.tormetra.android.wiegen.app.ScaleService");
        intent.setComponent(cn);
        // ContextCompat starts it as a foreground service on Android 8.0 and later, and as an
        // ordinary started service on older versions.
        ContextCompat.startForegroundService(context, intent);
    }

}
