package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.result.PaymentResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SPOSAppControllerTest {

    private static final String PKG = "de.spayment.akzeptanz.";

    private final SPOSAppController controller = new SPOSAppController();
    private AppCompatActivity activity;
    private AndroidXConnectContextWrapper ccw;
    private Intent connectRequest;

    @Before
    public void setUp() throws Exception {
        // like the Bluetooth server screen: connect while the activity is being created
        ActivityController<AppCompatActivity> ac = Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = ac.get();
        ccw = new AndroidXConnectContextWrapper(activity, activity);
        controller.connectLocal(ccw);
        ac.start().resume();
        connectRequest = nextRequest();
        assertEquals(PKG + "GET_BEHAVIOR", nextRequest().getAction()); // the probe
    }

    /** The next request sent to the payment app (executeLocal sends it from another thread). */
    private Intent nextRequest() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            if (r != null) {
                return r.intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no request sent");
    }

    private static <T> T get(Future<T> f) throws Exception {
        return f.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void connectLocalProbesAndConnectsAndDisconnectUnregisters() throws Exception {
        assertEquals(PKG + "S_SWITCH_CONNECT", connectRequest.getAction());
        assertTrue(controller.isSPOSAppInstalled());
        shadowOf(activity).receiveResult(connectRequest, Activity.RESULT_OK, null);

        controller.disconnect(ccw);
        try {
            controller.getBehaviour(ccw);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void paymentSendsHundredthsAndCompletesWithTheTransaction() throws Exception {
        SPOSAppFuture f = controller.payment(ccw, "T-1", 12.34, null, "EUR", "de");
        Intent request = nextRequest();
        assertEquals("1234", request.getStringExtra(PKG + "Amount"));
        assertEquals("T-1", request.getStringExtra(PKG + "TransactionId"));

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PKG + "TransactionResult", "ACCEPTED")
                .putExtra(PKG + "TransactionType", "CardPayment")
                .putExtra(PKG + "Amount", "1234")
                .putExtra(PKG + "CardPAN", "****1234"));

        SPOSAppResult r = get(f);
        assertTrue(r.isAcceptedTransaction());
        assertEquals("1234", r.getTransaction().getAmount());
        assertEquals("****1234", r.getTransaction().getCardPAN());
    }

    @Test
    public void getBehaviourCompletesWithTheFlagsAndTheirDefaults() throws Exception {
        SPOSAppFuture f = controller.getBehaviour(ccw);
        shadowOf(activity).receiveResult(nextRequest(), Activity.RESULT_OK, new Intent()
                .putExtra("SupportsTransactionVoid", true)
                .putExtra("SupportsBatchClose", true)
                .putExtra("SupportsCredit", false));

        SPOSAppResultBehaviour b = get(f).getBehaviour();
        assertTrue(b.isSupportsTransactionVoid());
        assertTrue(b.isSupportsBatchClose());
        assertFalse(b.isSupportsCredit());
        assertTrue(b.isSupportsDebit());
        assertFalse(b.isSupportsTipAdjustment());
    }

    @Test
    public void unsuccessfulAnswersFailWithTheirCodes() throws Exception {
        assertEquals(11, answerRefund(Activity.RESULT_CANCELED, new Intent().putExtra("ERROR", "declined")));
        assertEquals(1, answerRefund(Activity.RESULT_CANCELED, null));
        assertEquals(2, answerRefund(Activity.RESULT_FIRST_USER, null));
    }

    private int answerRefund(int resultCode, Intent data) throws Exception {
        SPOSAppFuture f = controller.refund(ccw, "T-2", 1, null, null);
        shadowOf(activity).receiveResult(nextRequest(), resultCode, data);
        return failureCode(f);
    }

    private static int failureCode(SPOSAppFuture f) throws Exception {
        try {
            get(f);
            throw new AssertionError("completed");
        } catch (ExecutionException e) {
            return ((SPOSAppException) e.getCause()).getErrorCode();
        }
    }

    @Test
    public void overBluetoothWithNoDeviceSetARequestFailsWith10001() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no payment app here
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        SPOSAppController bluetooth = new SPOSAppController();
        bluetooth.connect(new AndroidXConnectContextWrapper(other, other));

        assertFalse(bluetooth.isSPOSAppInstalled());
        assertEquals(10001, failureCode(bluetooth.getBehaviour(other)));
    }

    @Test
    public void executeLocalAnswersWithTheResultTypeAndTransferId() throws Exception {
        Future<?> f = controller.executeLocal(activity, new PaymentParams(42, "T-3", 5, null, null, null));
        shadowOf(activity).receiveResult(nextRequest(), Activity.RESULT_OK, new Intent()
                .putExtra(PKG + "TransactionResult", "ACCEPTED"));

        PaymentResult r = (PaymentResult) get(f);
        assertEquals(42, r.getTransferId());
        assertEquals("ACCEPTED", r.getTransaction().getTransactionResult());
    }
}
