/*
 * Keeps one process-wide controller that picks a transport for requests and holds the future
 * shared with VRPayMeAppConnectActivity. connect probes for the payment app and picks
 * LocalVRPayMeAppConnect if it is installed, otherwise BluetoothVRPayMeAppConnect. payment,
 * cancellation and dataClearing delegate to that choice until disconnect clears it. executeLocal
 * runs a params object through a fresh local connection and turns app failures into result
 * objects.
 */
package com.tormetra.android.pos.connect.vr;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.APIControllerBase;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.RequestBuilder;
import de.valnero.vrpayme.lib.RequestBuilderException;
import de.valnero.vrpayme.lib.SyncRequestBuilder;

import java.util.concurrent.CompletableFuture;

public class VRPayMeAppController extends APIControllerBase {
    private final static String LOGTAG = VRPayMeAppController.class.getName();
    /**
     * getInstance creates this lazily and nothing resets it, so the connection choice, the install
     * flag and the listener persist across callers.
     */
    private static VRPayMeAppController INSTANCE;
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();
    private IVRPayMeAppConnect connect;
    /**
     * Holds the result of the last probe; it stays false until connect has probed and is not
     * refreshed while a connection is kept.
     */
    private boolean appInstalled;
    /**
     * Only one pending future exists at a time; setNewListener replaces it, after which an earlier
     * request can no longer be completed by the activity.
     */
    private VRPayMeAppFuture listener;

    public static VRPayMeAppController getInstance() {
        if(INSTANCE == null)
            INSTANCE = new VRPayMeAppController();
        return INSTANCE;
    }

    @Override
    public void connect(ConnectContextWrapper ccw) {
        // Probes and chooses only when no connection is held, so call disconnect first to choose
        // again.
        if(connect == null)
            connect = isAppInstalled(ccw.getBaseContext()) ? new LocalVRPayMeAppConnect(this) : new BluetoothVRPayMeAppConnect(this);
    }

    @Override
    public void disconnect(ConnectContextWrapper ccw) {
        this.connect = null;
    }

    /**
     * Probes for the app with a sync request's key check and installation check, without starting
     * it. The context must be an Activity, because the cast is not guarded. A request error also
     * counts as not installed.
     */
    private boolean isAppInstalled(Context context) {
        try {
            SyncRequestBuilder probe = RequestBuilder.sync(VRPayMeConstants.API_KEY, (Activity)context);
            probe.validateApiKey();
            appInstalled = probe.isAppInstalled();
        } catch (RequestBuilderException otherEx) {
            WiLog.e(LOGTAG, "isAppInstalled", otherEx);
            appInstalled = false;
        }
        return appInstalled;
    }

    public boolean isAppInstalled() {
        return appInstalled;
    }

    public VRPayMeAppFuture setNewListener() {
        return listener = new VRPayMeAppFuture();
    }

    public VRPayMeAppFuture getListener() {
        return this.listener;
    }

    /**
     * These three delegates require connect to have run since the last disconnect, because the
     * connection field is used unguarded.
     */
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        return connect.payment(context, amount, tax, tipAmount, userReference, cashier, email);
    }

    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        return connect.cancellation(context, amount, identifier);
    }

    public VRPayMeAppFuture dataClearing(Context context) {
        return connect.dataClearing(context);
    }

    public VRPayMeAppResult toAppResult(IVRPayMeResult r) {
        return helper.toAppResult(r);
    }

    public VRPayMeAppException toAppException(VRPayMeErrorResult r) {
        return helper.toAppException(r);
    }

    /**
     * Ignores the transport chosen by connect and always uses a new LocalVRPayMeAppConnect,
     * starting on the default async executor. Success maps to a result carrying the transfer id of
     * p. exceptionally turns any failure into a VRPayMeErrorResult, so app errors still complete
     * the returned future normally.
     */
    public CompletableFuture<IVRPayMeResult> executeLocal(Context context, IVRPayMeParams p) {
        LocalVRPayMeAppConnect localConnect = new LocalVRPayMeAppConnect(this);
        return CompletableFuture.completedFuture(null).thenComposeAsync((res) -> {
            if(p instanceof PaymentParams) {
                PaymentParams pp = (PaymentParams)p;
                CompletableFuture<VRPayMeAppResult> appFuture = localConnect.payment(context, pp.getAmount(), pp.getTax(), pp.getTipAmount(), pp.getUserReference(), pp.getCashier(), pp.getEmail());
                return appFuture
                        .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if(p instanceof CancellationParams) {
                CancellationParams cp = (CancellationParams)p;
                CompletableFuture<VRPayMeAppResult> appFuture = localConnect.cancellation(context, cp.getAmount(), cp.getIdentifier());
                return appFuture
                        .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if(p instanceof DataClearingParams) {
                CompletableFuture<VRPayMeAppResult> appFuture = localConnect.dataClearing(context);
                return appFuture
                        .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else {
                // An unknown params type is the one case that leaves the returned future completed
                // exceptionally.
                throw new IllegalArgumentException();
            }
        });
    }
}
