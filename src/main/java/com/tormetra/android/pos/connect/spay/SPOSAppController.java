/*
 * Talks to a payment app either through Android intents on the same device or over Bluetooth,
 * choosing the transport once and then forwarding every operation to it. connect() picks the local
 * transport when an activity resolves the get-behaviour intent and the Bluetooth one otherwise,
 * while connectLocal() never falls back to Bluetooth. Both register the caller and send a connect
 * request. Every operation method, and executeLocal, needs that transport to be set first.
 * executeLocal turns a parameter object into the matching call and turns success or failure into
 * an ISPOSResult through SPOSAppHelper.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tormetra.android.pos.connect.base.AndroidXAPIControllerBase;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.DisconnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReconciliationParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReversalParams;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import java.util.concurrent.CompletableFuture;

/**
 * Steuerung für die SPOS bzw. Spayment App Connect.
 */
public final class SPOSAppController extends AndroidXAPIControllerBase {

    /**
     * Created on the first getInstance() call; the constructor is public, so separately built
     * controllers do not share this one's transport.
     */
    private static SPOSAppController INSTANCE;

    private final SPOSAppHelper helper;
    private final SPOSIntentBuilder intentBuilder;
    /**
     * Chosen on the first connect or connectLocal call and kept for the controller's lifetime,
     * because disconnect() only unregisters and never clears it.
     */
    private ISPOSAppConnect connect;
    /**
     * Cached result of the last package lookup; it stays false until a connect call has run the
     * lookup.
     */
    private boolean sposAppInstalled;

    public SPOSAppController() {
        this.helper = new SPOSAppHelper();
        this.intentBuilder = new SPOSIntentBuilder();
    }

    public static SPOSAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SPOSAppController();
        }
        return INSTANCE;
    }

    public SPOSIntentBuilder getIntentBuilder() {
        return intentBuilder;
    }

    @Override
    public void connect(AndroidXConnectContextWrapper ccw) {
        // Only the first call chooses a transport; later calls reuse it even if the app was
        // installed or removed in between.
        if (connect == null) {
            // The lookup also updates sposAppInstalled as a side effect.
            connect = isSPOSAppInstalled(ccw)
                    ? new LocalSPOSAppConnect(this)
                    : new BluetoothSPOSAppConnect(this);
        }
        // The caller is registered before the connect request goes out; the future from
        // connectSPOS is not kept here.
        connect.register(ccw.getCaller());
        connectSPOS(ccw);
    }

    /**
     * If no transport exists yet and no local app resolves, nothing is registered or sent and
     * connect stays null. A transport chosen earlier, even the Bluetooth one, is reused.
     */
    public void connectLocal(AndroidXConnectContextWrapper ccw) {
        if (connect == null) {
            connect = isSPOSAppInstalled(ccw)
                    ? new LocalSPOSAppConnect(this)
                    : null;
        }
        if (connect != null) {
            connect.register(ccw.getCaller());
            connectSPOS(ccw);
        }
    }

    @Override
    public void disconnect(AndroidXConnectContextWrapper ccw) {
        // The null check makes a disconnect before any connect a no-op; the transport object stays
        // in place for the next connect.
        if (connect != null) {
            connect.unregister();
        }
    }

    /**
     * Asks the package manager whether an app handles the get-behaviour intent; nothing is
     * launched.
     */
    private boolean isSPOSAppInstalled(Context context) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category,
        // which are the ones an implicit startActivity would reach.
        sposAppInstalled = context.getPackageManager().resolveActivity(intentBuilder.createGetBehaviourIntent(), PackageManager.MATCH_DEFAULT_ONLY) != null;
        return sposAppInstalled;
    }

    /**
     * Returns only the cached flag and does not query the package manager, so it reports false
     * before the first connect or connectLocal.
     */
    public boolean isSPOSAppInstalled() {
        return sposAppInstalled;
    }

    /**
     * This method and the operation methods below forward their arguments unchanged to the current
     * transport and return its future.
     */
    public SPOSAppFuture connectSPOS(Context context) {
        return connect.connectSPOS(context);
    }

    public SPOSAppFuture disconnectSPOS(Context context) {
        return connect.disconnectSPOS(context);
    }

    public SPOSAppFuture getBehaviour(Context context) {
        return connect.getBehaviour(context);
    }

    /**
     * tipAmount is a boxed Double and may be null, unlike amount.
     */
    public SPOSAppFuture payment(Context context,
                                 String transactionId,
                                 double amount,
                                 Double tipAmount,
                                 String currencyISO,
                                 String languageCode) {
        return connect.payment(context,
                transactionId,
                amount,
                tipAmount,
                currencyISO,
                languageCode);
    }

    public SPOSAppFuture reversal(Context context,
                                  String transactionId,
                                  String transactionData,
                                  double amount,
                                  Double tipAmount,
                                  String currencyISO,
                                  String languageCode) {
        return connect.reversal(context,
                transactionId,
                transactionData,
                amount,
                tipAmount,
                currencyISO,
                languageCode);
    }

    /**
     * Unlike payment and reversal, a refund takes no tip amount.
     */
    public SPOSAppFuture refund(Context context,
                                String transactionId,
                                double amount,
                                String currencyISO,
                                String languageCode) {
        return connect.refund(context,
                transactionId,
                amount,
                currencyISO,
                languageCode);
    }

    public SPOSAppFuture reconciliation(Context context) {
        return connect.reconciliation(context);
    }

    public SPOSAppFuture recovery(Context context) {
        return connect.recovery(context);
    }

    public SPOSAppResult toAppResult(ISPOSResult r) {
        return helper.toAppResult(r);
    }

    public SPOSAppException toAppException(SPOSErrorResult r) {
        return helper.toAppException(r);
    }

    /**
     * Dispatches on the runtime type of p and maps each outcome to an ISPOSResult carrying p's
     * transfer id. Transport failures become SPOSErrorResult values, so the returned future
     * completes normally. For example, a PaymentParams with transfer id 7 that fails with
     * SPOSAppException(10002) yields SPOSErrorResult(7, 10002).
     */
    public CompletableFuture<ISPOSResult> executeLocal(Context context, ISPOSParams p) {
        // Starting from an already completed future and composing asynchronously moves the
        // dispatch off the caller's thread, onto CompletableFuture's default async executor.
        return CompletableFuture.completedFuture(null).thenComposeAsync(res -> {
            if (p instanceof ConnectParams) {
                return connect.connectSPOS(context)
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof DisconnectParams) {
                return connect.disconnectSPOS(context)
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof GetBehaviourParams) {
                return connect.getBehaviour(context)
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof PaymentParams) {
                PaymentParams pp = (PaymentParams) p;
                return connect.payment(context,
                        pp.getTransactionId(),
                        pp.getAmount(),
                        pp.getTipAmount(),
                        pp.getCurrencyISO(),
                        pp.getLanguageCode())
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof ReversalParams) {
                ReversalParams rp = (ReversalParams) p;
                return connect.reversal(context,
                        rp.getTransactionId(),
                        rp.getTransactionData(),
                        rp.getAmount(),
                        rp.getTipAmount(),
                        rp.getCurrencyISO(),
                        rp.getLanguageCode())
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof RefundParams) {
                RefundParams rp = (RefundParams) p;
                return connect.refund(context,
                        rp.getTransactionId(),
                        rp.getAmount(),
                        rp.getCurrencyISO(),
                        rp.getLanguageCode())
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof ReconciliationParams) {
                return connect.reconciliation(context)
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else if (p instanceof RecoveryParams) {
                return connect.recovery(context)
                        .thenApply(ar -> helper.toISPOSResult(p, ar))
                        .exceptionally(t -> helper.toErrorResult(p, t));
            } else {
                // Thrown inside the compose function, so the returned future completes
                // exceptionally instead of the caller seeing the exception directly.
                throw new IllegalArgumentException();
            }
        });
    }
}
