/*
 * Provides a single shared entry point for scale commands and keeps the bookkeeping behind them.
 * connect picks a transport once: local when the scale app package is installed, Bluetooth
 * otherwise. It also re-registers a broadcast receiver for the scale's done action. The public
 * command methods simply forward to that transport. Each command's future is created by
 * addNewListener and kept in a map under a rising integer id until it is removed by id.
 * executeLocal is a separate path that uses a fresh local connection on every call, dispatches on
 * the params type, and turns both success and failure into result objects. Result and error
 * conversions are left to a helper.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.APIControllerBase;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.HideVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PaymentProviderReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowTypePlateParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TransmitProductParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ZbonPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.WiEgenErrorResult;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public final class WiEgenAppController extends APIControllerBase {

    private final static String LOGTAG = WiEgenAppController.class.getName();

    /**
     * Created lazily on the first getInstance call and never reset here. The private constructor
     * stops other code from making a second instance.
     */
    private static WiEgenAppController INSTANCE;
    /**
     * Holds the result and error conversions. The controller only forwards to it.
     */
    private final WiEgenAppHelper helper = new WiEgenAppHelper();

    /**
     * Set by connect and cleared by disconnect. Every forwarding command method dereferences it,
     * so connect must run before any of them.
     */
    private IWiEgenAppConnect connect;
    private WiEgenAppReceiver receiver;
    /**
     * The context the current receiver was registered with. Unregistering must go through this
     * one, not through whatever context a later caller passes.
     */
    private Context receiverContext;
    /**
     * The last id handed out. It is incremented before use, so the first listener gets id 1.
     */
    private int listenerCounter;
    /**
     * Futures waiting for a reply, keyed by their id. Entries stay until removeListener or
     * getAndRemoveListener takes them out, and ids are not reused after removal.
     */
    private final HashMap<Integer, WiEgenAppFuture> listeners = new HashMap<>();

    private WiEgenAppController() {
    }

    public static WiEgenAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WiEgenAppController();
        }
        return INSTANCE;
    }

    @Override
    public void connect(ConnectContextWrapper context) {
        // The transport is picked only while none is set. Later connect calls keep it even if the
        // scale app was installed or removed in the meantime; only disconnect allows a new choice.
        if (connect == null) {
            this.connect = isInstalled(context)
                    ? new LocalWiEgenAppConnect(this)
                    : new BluetoothWiEgenAppConnect(this);
        }
        // Unregistering first means repeated connect calls leave one receiver registered instead
        // of stacking several.
        unregisterReceiver(context);
        registerReceiver(context);
    }

    @Override
    public void disconnect(ConnectContextWrapper context) {
        unregisterReceiver(context);
        // Clearing the transport makes the next connect call check isInstalled again.
        this.connect = null;
    }

    private void registerReceiver(Context context) {
        receiverContext = context;
        // The receiver field is set to the new instance within the same call, after the context
        // was stored, so unregisterReceiver can find both later.
        context.registerReceiver(this.receiver = new WiEgenAppReceiver(), new IntentFilter("com.tormetra.android.wiegen.SCALE_ACTION_DONE"));
    }

    private void unregisterReceiver(Context context) {
        if(this.receiver != null) {
            try {
                // Goes through the stored receiverContext, because a receiver has to be
                // unregistered from the context it was registered with.
                receiverContext.unregisterReceiver(receiver);
            }
            catch(Exception e) {
                // A failure, such as the receiver no longer being registered, is only logged, so
                // connect and disconnect carry on.
                WiLog.e(LOGTAG, "unregisterReceiver", e);
            }
        }
        // Both fields are cleared even when unregistering failed, so a later call does not try the
        // same receiver again.
        this.receiver = null;
        this.receiverContext = null;
    }

    /**
     * @param originalClientParams application specific stuff to receive in listener
     */
    public WiEgenAppFuture addNewListener(String[] originalClientParams) {
        // Example: after two earlier listeners the counter goes from 2 to 3, and the new future is
        // built and stored under id 3.
        listenerCounter++;
        WiEgenAppFuture f = new WiEgenAppFuture(listenerCounter, originalClientParams);
        listeners.put(listenerCounter, f);
        return f;
    }

    public WiEgenAppFuture getListener(int id) {
        // Returns null when no future has that id.
        return listeners.get(id);
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    public WiEgenAppFuture getAndRemoveListener(int id) {
        WiEgenAppFuture f = getListener(id);
        // Removing an id that is absent does nothing, so this returns null without side effects
        // for unknown ids.
        removeListener(id);
        return f;
    }

    public boolean isInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed. That case is caught below and means not installed. The returned info
            // itself is not used.
            packageManager.getPackageInfo("com.tormetra.android.wiegen", PackageManager.GET_SERVICES);
            WiLog.d(LOGTAG, "WiEgen-App is installed");
            return  true;
        } catch (PackageManager.NameNotFoundException e) {
            WiLog.d(LOGTAG, "WiEgen-App is not installed");
            return false;
        }
    }

    public WiEgenAppFuture info(Context context, String[] clientParams) {
        // The forwarders pass their arguments unchanged to whichever transport connect chose, and
        // return the future it gives back.
        return connect.info(context, clientParams);
    }

    public WiEgenAppFuture showVersion(Context context, String[] clientParams) {
        return connect.showVersion(context, clientParams);
    }

    public WiEgenAppFuture hideVersion(Context context, String[] clientParams) {
        return connect.hideVersion(context, clientParams);
    }

    public WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.initQueue(context, queueId, queueTitle, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams) {
        return connect.showQueue(context, queueId, clientParams);
    }

    public WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.finishQueue(context, queueId, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.cancelQueue(context, queueId, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams) {
        return connect.transmitProduct(context, queueId, product, clientParams);
    }

    public WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.getWeighingResult(context, queueId, pList, currencyCode, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.print(context, queueId, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return connect.cancel(context, queueId, queueIndex, pList, currencyCode, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture tara(Context context, ArrayList<Printable> pList, String[] clientParams) {
        return connect.tara(context, pList, clientParams);
    }

    public WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams) {
        return connect.printReceipt(context, receiptPrint, clientParams);
    }

    public WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams) {
        return connect.printZbon(context, zbonPrint, clientParams);
    }

    public WiEgenAppFuture printPaymentProviderReceipt(Context context, PaymentProviderReceiptPrint paymentProviderReceiptPrint, String[] clientParams) {
        return connect.printPaymentProviderReceipt(context, paymentProviderReceiptPrint, clientParams);
    }

    public WiEgenAppFuture showTypePlate(Context context, String[] clientParams) {
        return connect.showTypePlate(context, clientParams);
    }

    public WiEgenError getError(Throwable t) {
        // The conversions below also forward to helper unchanged; the controller adds no logic of
        // its own.
        return helper.getError(t);
    }

    public int getPrinterStateMessageResourceId(int printerStateCode) {
        return helper.getPrinterStateMessageResourceId(printerStateCode);
    }

    public WiEgenAppResult toWiEgenAppResult(IWiEgenResult r) {
        return helper.toWiEgenAppResult(r);
    }

    public WiEgenAppException toWiEgenAppException(WiEgenErrorResult r) {
        return helper.toWiEgenAppException(r);
    }

    public CompletableFuture<IWiEgenResult> executeLocal(Context context, IWiEgenParams p) {
        // A fresh local transport is used on every call. This does not depend on which transport
        // connect chose, or on whether connect was called at all.
        LocalWiEgenAppConnect connect = new LocalWiEgenAppConnect(this);

        // The receiver is re-registered on the caller's context, replacing any receiver set up by
        // connect.
        unregisterReceiver(context);
        registerReceiver(context);

        // Client params are read once, before dispatch, and shared by whichever branch runs.
        String[] cp = p.getClientParams();

        // Starting from an already completed future and composing asynchronously moves the
        // dispatch off the calling thread onto the default async executor. The returned future
        // completes when the chosen command's chain does.
        return CompletableFuture.completedFuture(null)
                .thenComposeAsync(res -> {
                    // The first instanceof check that matches picks the command. Each branch maps
                    // a reply to a result with toIResult and any failure to an error result with
                    // toErrorResult, so both outcomes complete the returned future normally.
                    if (p instanceof InfoParams) {
                        return connect.info(context, cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof ShowVersionParams) {
                        return connect.showVersion(context, cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof HideVersionParams) {
                        return connect.hideVersion(context, cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof InitQueueParams) {
                        InitQueueParams iqp = (InitQueueParams) p;
                        // initQueue receives the params' header printables as its printable list.
                        return connect.initQueue(context, iqp.getQueueId(), iqp.getQueueTitle(), iqp.getHeaderPrintables(), iqp.getPopupDuration(), iqp.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof ShowQueueParams) {
                        return connect.showQueue(context, ((ShowQueueParams) p).getQueueId(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof FinishQueueParams) {
                        FinishQueueParams fqp = (FinishQueueParams) p;
                        // finishQueue receives the footer printables.
                        return connect.finishQueue(context, fqp.getQueueId(), fqp.getFooterPrintables(), fqp.getPopupDuration(), fqp.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof CancelQueueParams) {
                        CancelQueueParams cqp = (CancelQueueParams) p;
                        return connect.cancelQueue(context, cqp.getQueueId(), cqp.getPopupDuration(), cqp.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof TransmitProductParams) {
                        TransmitProductParams tpp = (TransmitProductParams) p;
                        return connect.transmitProduct(context, tpp.getQueueId(), tpp.getProduct(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof GetWeighingResultParams) {
                        GetWeighingResultParams wrp = (GetWeighingResultParams) p;
                        // The weighing-result command, like cancel below, sends template
                        // printables together with a currency code.
                        return connect.getWeighingResult(context, wrp.getQueueId(), wrp.getTemplatePrintables(), wrp.getCurrencyCode(), wrp.getPopupDuration(), wrp.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof PrintParams) {
                        PrintParams pp = (PrintParams) p;
                        return connect.print(context, pp.getQueueId(), pp.getPrintables(), pp.getPopupDuration(), pp.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof CancelParams) {
                        CancelParams cap = (CancelParams) p;
                        // The queue index is read from the params and passed on as given.
                        return connect.cancel(context, cap.getQueueId(), cap.getQueueIndex(), cap.getTemplatePrintables(), cap.getCurrencyCode(), cap.getPopupDuration(), cap.getCloseAfterPopup(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof TaraParams) {
                        return connect.tara(context, ((TaraParams) p).getPrintables(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof ReceiptPrintParams) {
                        // The three print variants each pass one print object taken from their
                        // params, with no queue id.
                        return connect.printReceipt(context, ((ReceiptPrintParams) p).getReceiptPrint(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof ZbonPrintParams) {
                        return connect.printZbon(context, ((ZbonPrintParams) p).getZbonPrint(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof PaymentProviderReceiptPrintParams) {
                        return connect.printPaymentProviderReceipt(context, ((PaymentProviderReceiptPrintParams) p).getPaymentProviderReceiptPrint(), cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if (p instanceof ShowTypePlateParams) {
                        return connect.showTypePlate(context, cp)
                                .thenApply(war -> helper.toIResult(p, war))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    }

                    // Reached only when p matches none of the known types. The exception is thrown
                    // inside the async function, so it completes the returned future exceptionally
                    // instead of reaching the caller directly.
                    throw new IllegalArgumentException();
                });
    }
}
