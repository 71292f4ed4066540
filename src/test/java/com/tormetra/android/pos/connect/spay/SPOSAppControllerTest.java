/*
 * Tests SPOSAppController against a payment app registered in Robolectric's package manager and,
 * with that app removed, over Bluetooth. Locally each request is an activity started for a result
 * on the test activity: the tests poll for it, check its extras, answer with receiveResult and
 * read the outcome from the returned future. setUp connects while the activity is only created,
 * then starts and resumes it and takes the connect request, so each test begins after that
 * request. Over Bluetooth a frame is a marshalled DTO ended by '\r', read from the shadow socket's
 * sink and answered through its feeder.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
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
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SPOSAppControllerTest {

    /**
     * Prefix of the payment app's actions and extra keys used below.
     */
    private static final String PKG = "de.spayment.akzeptanz.";
    private static final ComponentName SPOS_APP = new ComponentName("de.spayment.akzeptanz", "de.spayment.akzeptanz.Main");

    private final SPOSAppController controller = new SPOSAppController();
    private AppCompatActivity activity;
    private AndroidXConnectContextWrapper ccw;
    private Intent connectRequest;

    @Before
    public void setUp() throws Exception {
        IntentFilter filter = new IntentFilter(PKG + "GET_BEHAVIOR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With this activity and filter the payment app counts as installed; the Bluetooth tests
        // remove the activity and isSPOSAppInstalled turns false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(SPOS_APP);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(SPOS_APP, filter);
        // like the Bluetooth server screen: connect while the activity is being created
        ActivityController<AppCompatActivity> ac = Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = ac.get();
        ccw = new AndroidXConnectContextWrapper(activity, activity);
        controller.connectLocal(ccw);
        ac.start().resume();
        connectRequest = nextRequest();
    }

    /** The next request sent to the payment app (executeLocal sends it from another thread). */
    private Intent nextRequest() throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds; each found request is consumed, so it
        // is returned once.
        for (int i = 0; i < 500; i++) {
            IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            if (r != null) {
                return r.intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no request sent");
    }

    /**
     * Five-second bound, so a future that never completes fails the test instead of hanging it.
     */
    private static <T> T get(Future<T> f) throws Exception {
        return f.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void connectLocalProbesAndConnectsAndDisconnectUnregisters() throws Exception {
        assertEquals(PKG + "S_SWITCH_CONNECT", connectRequest.getAction());
        assertTrue(controller.isSPOSAppInstalled());
        assertNull(shadowOf(activity).getNextStartedActivityForResult()); // the probe starts nothing
        // Answering the connect request completes the connection; after disconnect, getBehaviour
        // throws IllegalStateException.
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
        // 12.34 is sent in hundredths: 12.34 × 100 = 1234, as the string "1234".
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
        // The answer carries three unprefixed flags; debit reads true and tip adjustment false
        // without being in it, so those are their defaults.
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
        // RESULT_CANCELED with an "ERROR" extra gives 11, RESULT_CANCELED with no data gives 1,
        // RESULT_FIRST_USER with no data gives 2.
        assertEquals(11, answerRefund(Activity.RESULT_CANCELED, new Intent().putExtra("ERROR", "declined")));
        assertEquals(1, answerRefund(Activity.RESULT_CANCELED, null));
        assertEquals(2, answerRefund(Activity.RESULT_FIRST_USER, null));
    }

    private int answerRefund(int resultCode, Intent data) throws Exception {
        SPOSAppFuture f = controller.refund(ccw, "T-2", 1, null, null);
        shadowOf(activity).receiveResult(nextRequest(), resultCode, data);
        return failureCode(f);
    }

    /**
     * Returns the error code of the SPOSAppException the future failed with; a normal completion
     * fails the test.
     */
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
        // Without the payment app, connect takes the Bluetooth path, and with no device saved
        // getBehaviour fails with 10001.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(SPOS_APP); // no payment app here
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        SPOSAppController bluetooth = new SPOSAppController();
        bluetooth.connect(new AndroidXConnectContextWrapper(other, other));

        assertFalse(bluetooth.isSPOSAppInstalled());
        assertEquals(10001, failureCode(bluetooth.getBehaviour(other)));
    }

    /**
     * Five requests are started before any answer, then answered one each in order; every future
     * must complete.
     */
    @Test
    public void overBluetoothRequestsStartedBackToBackGetEachTheirAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(SPOS_APP);
        BluetoothService.getInstance(false, BluetoothClient.getInstance()); // one a process, other tests may have handed it on
        // The saved address is the device the client connects to, and the socket taken next is the
        // one that connection uses.
        BluetoothSettings.saveDeviceSharedPreferences(activity, BluetoothSettings.KEY_CONNECT_APP_DEVICE, "POS", "00:11:22:33:44:77");
        // Robolectric hands every RFCOMM socket out as the same one
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77")
                .createRfcommSocketToServiceRecord(UUID.randomUUID()));
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        SPOSAppController bluetooth = new SPOSAppController();
        try {
            bluetooth.connect(new AndroidXConnectContextWrapper(other, other));
            // The connect request is the first frame on the link and must be answered before the
            // behaviour requests.
            answer(socket); // the connect request

            SPOSAppFuture[] requests = new SPOSAppFuture[5];
            for (int i = 0; i < requests.length; i++) {
                requests[i] = bluetooth.getBehaviour(other);
            }
            for (SPOSAppFuture ignored : requests) {
                answer(socket);
            }
            for (SPOSAppFuture f : requests) {
                get(f);
            }
        } finally {
            socket.getInputStreamFeeder().close(); // leave no link behind
        }
    }

    /** Reads the next request sent and answers it as the other end does. */
    private static void answer(ShadowBluetoothSocket socket) throws Exception {
        InputStream in = socket.getOutputStreamSink();
        // Waits up to 500 rounds of 10 ms for a first byte, then reads up to the '\r', which is
        // not kept.
        for (int i = 0; in.available() == 0; i++, Thread.sleep(10)) {
            if (i == 500) throw new AssertionError("no request sent");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\r'; b = in.read()) {
            frame.write(b);
        }
        ISPOSParams request = (ISPOSParams) DtoUtil.unmarshall(frame.toByteArray());
        // The answer is the request's matching result DTO, built by SPOSAppHelper from an empty
        // SPOSAppResult, marshalled and ended with '\r'.
        socket.getInputStreamFeeder().write(DtoUtil.marshall(new SPOSAppHelper().toISPOSResult(request, new SPOSAppResult())));
        socket.getInputStreamFeeder().write('\r');
        socket.getInputStreamFeeder().flush();
    }

    @Test
    public void executeLocalAnswersWithTheResultTypeAndTransferId() throws Exception {
        // The 42 passed first in PaymentParams comes back as the result's transfer id.
        Future<?> f = controller.executeLocal(activity, new PaymentParams(42, "T-3", 5, null, null, null));
        shadowOf(activity).receiveResult(nextRequest(), Activity.RESULT_OK, new Intent()
                .putExtra(PKG + "TransactionResult", "ACCEPTED"));

        PaymentResult r = (PaymentResult) get(f);
        assertEquals(42, r.getTransferId());
        assertEquals("ACCEPTED", r.getTransaction().getTransactionResult());
    }
}
