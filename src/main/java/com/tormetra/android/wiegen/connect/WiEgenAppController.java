/*
 * Single entry point to the WiEgen scale app, reached through a lazily created singleton.
 * connect() picks a connection once: a local one when the app's package is installed on the
 * device, otherwise a Bluetooth one. It also registers a broadcast receiver for the scale-done
 * action. The public operation methods pass their arguments straight to that connection, so
 * connect() must run before them. A registry of futures keyed by increasing integer ids lets a
 * caller look up or remove a pending request by id. executeLocal instead dispatches a params
 * object by its runtime type to a fresh local connection and turns both success and failure into
 * an IResult.
 */
package com.tormetra.android.wiegen.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.connect.dto.base.IParams;
import com.tormetra.android.wiegen.connect.dto.base.IResult;
import com.tormetra.android.wiegen.connect.dto.params.CancelParams;
import com.tormetra.android.wiegen.connect.dto.params.CancelQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.FinishQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.GetWeighingResultParams;
import com.tormetra.android.wiegen.connect.dto.params.HideVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.InfoParams;
import com.tormetra.android.wiegen.connect.dto.params.InitQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.PrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ReceiptPrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowTypePlateParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.TaraParams;
import com.tormetra.android.wiegen.connect.dto.params.TransmitProductParams;
import com.tormetra.android.wiegen.connect.dto.params.ZbonPrintParams;
import com.tormetra.android.wiegen.connect.dto.result.ErrorResult;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public final class WiEgenAppController {

    private static final String LOGTAG = WiEgenAppController.class.getName();

    /**
     * Created on the first getInstance call and shared afterwards; nothing outside this class
     * creates another instance.
     */
    private static WiEgenAppController INSTANCE = null;

    /**
     * Error mapping, printer state messages and result conversion are delegated to this helper.
     */
    private WiEgenAppHelper helper = new WiEgenAppHelper();

    /**
     * Null until connect() and set back to null by disconnect(); every forwarding method
     * dereferences it, so calling one before connect() throws NullPointerException.
     */
    private IWiEgenAppConnect connect;
    /**
     * Kept together with the context it was registered on, so unregistering always uses that same
     * context.
     */
    private WiEgenAppReceiver receiver;
    private Context receiverContext;

    /**
     * Pending futures keyed by the id each future carries; a plain HashMap with no locking, and
     * disconnect() does not clear it.
     */
    private final HashMap<Integer, WiEgenAppFuture> listeners = new HashMap<>();
    /**
     * Starts at 0 and is incremented before use, so the first id is 1; being an int, it wraps to
     * negative values after Integer.MAX_VALUE ids.
     */
    private int listenerCounter;

    private WiEgenAppController() {
    }

    public static WiEgenAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WiEgenAppController();
        }
        return INSTANCE;
    }

    public void connect(Context context) {

        // The implementation is chosen only when none exists. Installing or removing the app
        // between two connect() calls keeps the first choice until disconnect() clears it.
        if(connect == null) {
            if (isInstalled(context)) {
                connect = new LocalWiEgenAppConnect(context, this);
            } else {
                connect = new BluetoothWiEgenAppConnect(context, this);
            }
        }
        // The receiver is replaced on every call, even when the existing connection is kept.
        unregisterReceiver(context); // may be registered twice, if not cleaned up before
        registerReceiver(context);
    }

    /**
     * Clearing the connection makes the next connect() check the installed state again.
     */
    public void disconnect(Context context) {
        unregisterReceiver(context);
        this.connect = null;
    }

    private void registerReceiver(Context context){
        // Stored before registering so unregisterReceiver can use this context, whatever context
        // is later passed to it.
        receiverContext = context;
        // A new receiver is created for each registration, and the filter matches only this one
        // action string.
        context.registerReceiver(receiver = new WiEgenAppReceiver(), new IntentFilter("com.tormetra.android.wiegen.SCALE_ACTION_DONE"));
    }

    /**
     * Unregisters with the context the receiver was registered with, whatever context is given.
     * Any exception is only logged. The field is cleared either way, so a failed unregister is
     * never retried.
     */
    private void unregisterReceiver(Context context) {
        if(this.receiver != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "unregisterReceiver", e);
            }
        }
        this.receiver = null;
        this.receiverContext = null;
    }

    /**
     * The counter is incremented before the future is built, so ids run 1, 2, 3 and so on. The
     * same future object is stored in the map and returned to the caller.
     */
    public WiEgenAppFuture addNewListener(String[] originalClientParams) {
        listenerCounter++;
        WiEgenAppFuture f = new WiEgenAppFuture(listenerCounter, originalClientParams);
        listeners.put(listenerCounter, f);
        return f;
    }

    /**
     * Returns null for an id that was never issued or has already been removed.
     */
    public WiEgenAppFuture getListener(int id) {
        return listeners.get(id);
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    /**
     * For an unknown id this returns null, and the remove is then a no-op.
     */
    public WiEgenAppFuture getAndRemoveListener(int id) {
        WiEgenAppFuture f = getListener(id);
        removeListener(id);
        return f;
    }

    /**
     * The app counts as installed when the package manager can resolve its package name. Only
     * NameNotFoundException yields false; any other exception propagates to the caller.
     */
    public boolean isInstalled(Context context){
        boolean installed;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.tormetra.android.wiegen", PackageManager.GET_SERVICES);
            installed = true;
            WiLog.d(LOGTAG, "WiEgen-App is installed");
        } catch (PackageManager.NameNotFoundException exception) {
            installed = false;
            WiLog.d(LOGTAG, "WiEgen-App is not installed");
        }
        return installed;
    }

    /**
     * This and the following operation methods forward their arguments unchanged to the connection
     * chosen in connect(), and return that connection's future.
     */
    public WiEgenAppFuture info(Context context, String[] clientParams) {
        return connect.info(context, clientParams);
    }

    public WiEgenAppFuture showVersion(Context context, String[] clientParams) {
        return connect.showVersion(context, clientParams);
    }

    public WiEgenAppFuture hideVersion(Context context, String[] clientParams) {
        return connect.hideVersion(context, clientParams);
    }

    public WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams){
        return connect.initQueue(context, queueId, queueTitle, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams){
        return connect.showQueue(context, queueId, clientParams);
    }

    public WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams){
        return connect.finishQueue(context, queueId, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams){
        return connect.cancelQueue(context, queueId, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams){
        return connect.transmitProduct(context, queueId, product, clientParams);
    }

    public WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams){
        return connect.getWeighingResult(context, queueId, pList, currencyCode, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams){
        return connect.print(context, queueId, pList, popupDuration, closeAfterPopup, clientParams);
    }

    public WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams ) {
        return connect.cancel(context, queueId, queueIndex, pList, currencyCode, popupDuration, closeAfterPopup, clientParams );
    }

    public WiEgenAppFuture tara(Context context, ArrayList<Printable> pList, String[] clientParams ){
        return connect.tara(context, pList, clientParams);
    }

    public WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams) {
        return connect.printReceipt(context, receiptPrint, clientParams);
    }

    public WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams){
        return connect.printZbon(context, zbonPrint, clientParams);
    }

    public WiEgenAppFuture showTypePlate(Context context, String[] clientParams) {
        return connect.showTypePlate(context, clientParams);
    }

    /**
     * These four methods only delegate to the helper, whichever connection is active.
     */
    public WiEgenError getError(Throwable t) {
        return helper.getError(t);
    }

    public int getPrinterStateMessageResourceId(int printerStateCode) {
        return helper.getPrinterStateMessageResourceId(printerStateCode);
    }

    public WiEgenAppResult toWiEgenAppResult(IResult r) {
        return helper.toWiEgenAppResult(r);
    }

    public WiEgenAppException toWiEgenAppException(ErrorResult r) {
        return helper.toWiEgenAppException(r);
    }

    /**
     * Always builds a new local connection, regardless of the connect field or the installed
     * check. It also re-registers the receiver on the given context, replacing any receiver
     * registered by connect().
     */
    public CompletableFuture<IResult> executeLocal(final Context context, IParams p) {
        final LocalWiEgenAppConnect localConnect = new LocalWiEgenAppConnect(context, this);
        unregisterReceiver(context); // may be registered twice, if not cleaned up before
        registerReceiver(context);
        // Read once, before the async step, and passed unchanged to whichever operation is chosen.
        final String[] cp = p.getClientParams();
        // Starting from an already completed stage and composing asynchronously runs the dispatch
        // on CompletableFuture's default async executor. The caller therefore returns at once, and
        // anything thrown inside the lambda fails the returned future instead of reaching the
        // caller.
        return CompletableFuture.completedFuture(null)
                .thenComposeAsync(res -> {

            // The branches are tested in order, and the first matching instanceof wins. In every
            // branch, thenApply converts the connection's result with toIResult. The following
            // exceptionally turns any failure, including one thrown by toIResult, into an error
            // result, so a matched branch completes normally with an IResult.
            if (p instanceof InfoParams) {

                return localConnect.info(context, cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof ShowVersionParams) {

                return localConnect.showVersion(context, cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof HideVersionParams) {

                return localConnect.hideVersion(context, cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof InitQueueParams) {

                // For initQueue, the header printables become the printable list.
                InitQueueParams iqp = (InitQueueParams) p;
                return localConnect.initQueue(context,
                        iqp.getQueueId(),
                        iqp.getQueueTitle(),
                        iqp.getHeaderPrintables(),
                        iqp.getPopupDuration(),
                        iqp.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof ShowQueueParams) {

                return localConnect.showQueue(context, ((ShowQueueParams) p).getQueueId(), cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof FinishQueueParams) {

                // For finishQueue, the footer printables become the printable list.
                FinishQueueParams fqp = (FinishQueueParams) p;
                return localConnect.finishQueue(context,
                        fqp.getQueueId(),
                        fqp.getFooterPrintables(),
                        fqp.getPopupDuration(),
                        fqp.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof CancelQueueParams) {

                CancelQueueParams cqp = (CancelQueueParams) p;
                return localConnect.cancelQueue(context,
                        cqp.getQueueId(),
                        cqp.getPopupDuration(),
                        cqp.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof TransmitProductParams) {

                TransmitProductParams tpp = (TransmitProductParams) p;
                return localConnect.transmitProduct(context,
                        tpp.getQueueId(),
                        tpp.getProduct(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof GetWeighingResultParams) {

                // For getWeighingResult, the template printables are passed together with the
                // currency code.
                GetWeighingResultParams wrp = (GetWeighingResultParams) p;
                return localConnect.getWeighingResult(context,
                        wrp.getQueueId(),
                        wrp.getTemplatePrintables(),
                        wrp.getCurrencyCode(),
                        wrp.getPopupDuration(),
                        wrp.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof PrintParams) {

                PrintParams pp = (PrintParams) p;
                return localConnect.print(context,
                        pp.getQueueId(),
                        pp.getPrintables(),
                        pp.getPopupDuration(),
                        pp.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof CancelParams) {

                // Cancel is the only operation that takes a queue index, alongside the template
                // printables and currency code.
                CancelParams cap = (CancelParams) p;
                return localConnect.cancel(context,
                        cap.getQueueId(),
                        cap.getQueueIndex(),
                        cap.getTemplatePrintables(),
                        cap.getCurrencyCode(),
                        cap.getPopupDuration(),
                        cap.getCloseAfterPopup(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof TaraParams) {

                // TaraParams supplies only printables; tara takes no queue id.
                return localConnect.tara(context,
                        ((TaraParams) p).getPrintables(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof ReceiptPrintParams) {

                return localConnect.printReceipt(context,
                        ((ReceiptPrintParams) p).getReceiptPrint(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof ZbonPrintParams) {

                return localConnect.printZbon(context,
                        ((ZbonPrintParams) p).getZbonPrint(),
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));

            } else if (p instanceof ShowTypePlateParams) {

                // showTypePlate takes only the context and the client parameters.
                return localConnect.showTypePlate(context,
                        cp)
                        .thenApply(war -> helper.toIResult(p, war))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            }

            // Unknown. Throw
            throw new IllegalArgumentException();
        });
    }
}
