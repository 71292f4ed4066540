/*
 * Runs one payment, cancellation or data-clearing request through the library's RequestBuilder,
 * and reports the outcome through the controller's shared VRPayMeAppFuture. onCreate dispatches on
 * the intent action to a method that reads the optional extras and calls start(). The answer comes
 * back in onActivityResult, which tries the three result parsers in turn and completes the future
 * through VRPayMeAppHelper. Errors go through finishWithError, which wraps them as
 * VRPayMeAppException. The activity only reads the future, so setNewListener must have registered
 * one before the activity starts.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.R;

import de.valnero.vrpayme.lib.CancellationRequestBuilder;
import de.valnero.vrpayme.lib.CancellationResult;
import de.valnero.vrpayme.lib.DataClearingResult;
import de.valnero.vrpayme.lib.PaymentRequestBuilder;
import de.valnero.vrpayme.lib.PaymentResult;
import de.valnero.vrpayme.lib.RequestBuilder;
import de.valnero.vrpayme.lib.ResponseHandler;
import de.valnero.vrpayme.lib.ResponseHandlerException;

import java.util.concurrent.CancellationException;

public class VRPayMeAppConnectActivity extends AppCompatActivity {
    private final static String LOGTAG = VRPayMeAppConnectActivity.class.getName();
    /**
     * Scales decimal amounts to integer hundredths and turns library results into VRPayMeAppResult
     * objects.
     */
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    /**
     * These are the actions accepted in the launching intent; any other action, or none, fails the
     * future with IllegalArgumentException.
     */
    public static final String ACTION_PAYMENT = "ACTION_PAYMENT";
    public static final String ACTION_CANCELLATION = "ACTION_CANCELLATION";
    public static final String ACTION_DATACLEARING = "ACTION_DATACLEARING";
    /**
     * Amount and tip are decimals that toVRPayMeAmount scales by 100, so 12.34 becomes 1234;
     * string extras are passed on only when present and non-null.
     */
    public static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    public static final String EXTRA_TAX = "EXTRA_TAX";
    public static final String EXTRA_TIPAMOUNT = "EXTRA_TIPAMOUNT";
    public static final String EXTRA_USERREFERENCE = "EXTRA_USERREFERENCE";
    public static final String EXTRA_CASHIER = "EXTRA_CASHIER";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    /**
     * Only cancellation reads this extra; EXTRA_TAX through EXTRA_EMAIL are read only by payment,
     * and EXTRA_AMOUNT by both.
     */
    public static final String EXTRA_IDENTIFIER = "EXTRA_IDENTIFIER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiLog.d(LOGTAG, "onCreate");
        setContentView(R.layout.activity_vrpaymeappconnect);
        // Starts the request right away, so an activity launched without a known action closes
        // again at once. A recreated activity (saved state) only waits for the pending answer.
        if(savedInstanceState == null)
            processAction();
    }

    private void processAction() {
        Intent intent = getIntent();
        // A null intent is handled the same way as a missing action.
        String action = intent != null ? intent.getAction() : null;
        if(action == null) {
            finishWithError(new IllegalArgumentException("action may not null!"));
        } else {
            switch(action) {
                case(ACTION_PAYMENT):
                    payment(intent);
                    break;
                case(ACTION_CANCELLATION):
                    cancellation(intent);
                    break;
                case(ACTION_DATACLEARING):
                    dataClearing();
                    break;
                default:
                    finishWithError(new IllegalArgumentException("invalid action '" + action + "'!"));
            }
        }
    }

    /**
     * Each builder setter runs only when its extra exists, so absent fields are never sent as 0.
     * Any exception from building or starting fails the future and closes the activity.
     */
    private void payment(Intent intent) {
        try {
            PaymentRequestBuilder builder = RequestBuilder.payment(VRPayMeConstants.API_KEY, this);
            // hasExtra is checked because getDoubleExtra would otherwise return its 0 default; an
            // extra stored as another type still reads as 0.
            if(intent.hasExtra(EXTRA_AMOUNT))
                builder.amount(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_AMOUNT, 0)));
            // Tax is narrowed to float and passed unscaled, unlike amount and tip, so 19.0 stays
            // 19.0.
            if(intent.hasExtra(EXTRA_TAX))
                builder.tax((float) intent.getDoubleExtra(EXTRA_TAX, 0));
            if(intent.hasExtra(EXTRA_TIPAMOUNT))
                builder.tip(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_TIPAMOUNT, 0)));
            if(intent.hasExtra(EXTRA_USERREFERENCE)) {
                String userRef = intent.getStringExtra(EXTRA_USERREFERENCE);
                if(userRef != null)
                    builder.userReference(userRef);
            }
            if(intent.hasExtra(EXTRA_CASHIER)) {
                String cashier = intent.getStringExtra(EXTRA_CASHIER);
                if(cashier != null)
                    builder.cashier(cashier);
            }
            if(intent.hasExtra(EXTRA_EMAIL)) {
                String email = intent.getStringExtra(EXTRA_EMAIL);
                if(email != null)
                    builder.email(email);
            }
            // Nothing completes the future here; success is reported only from onActivityResult.
            builder.start();
        } catch (Exception e) {
            WiLog.e(LOGTAG, "payment", e);
            finishWithError(e);
        }
    }

    /**
     * Works like payment, but reads only amount and identifier; amount is scaled the same way, so
     * 5.5 becomes 550.
     */
    private void cancellation(Intent intent) {
        try {
            CancellationRequestBuilder builder = RequestBuilder.cancellation(VRPayMeConstants.API_KEY, this);
            if(intent.hasExtra(EXTRA_AMOUNT))
                builder.amount(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_AMOUNT, 0)));
            if(intent.hasExtra(EXTRA_IDENTIFIER)) {
                String identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
                if(identifier != null)
                    builder.identifier(identifier);
            }
            builder.start();
        } catch (Exception e) {
            WiLog.e(LOGTAG, "cancellation", e);
            finishWithError(e);
        }
    }

    private void dataClearing() {
        try {
            RequestBuilder.dataClearing(VRPayMeConstants.API_KEY, this).start();
        } catch (Exception e) {
            WiLog.e(LOGTAG, "dataClearing", e);
            finishWithError(e);
        }
    }

    /**
     * The future is looked up when the result arrives, so it is whichever one setNewListener
     * created last. With none registered, the activity just finishes and nobody is notified.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VRPayMeAppFuture future = VRPayMeAppController.getInstance().getListener();
        if(future == null) {
            finishWithError(new IllegalStateException("no CompletableFuture"));
        } else {
            // The parsers are tried in the order payment, cancellation, data clearing, and each
            // rejection falls through to the next. A result that none accepts fails the future as
            // GENERAL_ERROR.
            try {
                PaymentResult r = ResponseHandler.parsePaymentResult(requestCode, resultCode, data);
                onPaymentResult(future, r);
            } catch (ResponseHandlerException e1) {
                try {
                    CancellationResult r = ResponseHandler.parseCancellationResult(requestCode, resultCode, data);
                    onCancellationResult(future, r);
                } catch (ResponseHandlerException e2) {
                    try {
                        DataClearingResult r = ResponseHandler.parseDataClearingResult(requestCode, resultCode, data);
                        onDataClearingResult(future, r);
                    } catch (ResponseHandlerException e3) {
                        finishWithError(new IllegalArgumentException("unknown vrpayme resultcode"));
                    }
                }
            }
        }
    }

    /**
     * A non-SUCCESS status arrives as VRPayMeAppException and fails the future with
     * VRPAYME_APP_ERROR. finish runs in finally, so the activity closes on both outcomes.
     */
    private void onPaymentResult(VRPayMeAppFuture future, PaymentResult r) {
        try {
            VRPayMeAppResult p = helper.toVRPayMeAppResult(r);
            future.complete(p);
        } catch (VRPayMeAppException e) {
            future.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    private void onCancellationResult(VRPayMeAppFuture future, CancellationResult r) {
        try {
            VRPayMeAppResult p = helper.toVRPayMeAppResult(r);
            future.complete(p);
        } catch (VRPayMeAppException e) {
            future.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * Same flow as onPaymentResult; a successful clearing also carries the receipt text and the
     * cleared identifiers.
     */
    private void onDataClearingResult(VRPayMeAppFuture future, DataClearingResult r) {
        try {
            VRPayMeAppResult p = helper.toVRPayMeAppResult(r);
            future.complete(p);
        } catch (VRPayMeAppException e) {
            future.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * Takes a View so it can act as a click handler. A CancellationException is not
     * AppNotInstalledException, so createException reports it as GENERAL_ERROR with the
     * cancellation as cause.
     */
    public void abort(View view) {
        finishWithError(new CancellationException("VR-pay:me - Zahlung wurde abgebrochen."));
    }

    /**
     * AppNotInstalledException maps to code 100, and anything else to GENERAL_ERROR (1), with the
     * original kept as cause; finish() runs even when no future exists.
     */
    private void finishWithError(Throwable t) {
        VRPayMeAppFuture future = VRPayMeAppController.getInstance().getListener();
        if(future != null)
            future.completeExceptionally(helper.createException(t));
        finish();
    }
}
