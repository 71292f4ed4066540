/*
 * Drives the shared VRPayMeAppController in local mode, where requests go through
 * VRPayMeAppConnectActivity, and in Bluetooth mode, where they go through a ConnectContextWrapper.
 * Local tests answer in the payment app's place by feeding onActivityResult with result intents
 * built by the vrpayme library. Each answer completes the future most recently returned by
 * setNewListener, so a listener is set right before each answer. Bluetooth tests check the
 * failures when no device is saved and when the link drops after the request is sent, and each
 * disconnects in a finally block.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.CancellationResultBuilder;
import de.valnero.vrpayme.lib.CancellationResultStatus;
import de.valnero.vrpayme.lib.DataClearingResultBuilder;
import de.valnero.vrpayme.lib.DataClearingResultStatus;
import de.valnero.vrpayme.lib.PaymentResultBuilder;
import de.valnero.vrpayme.lib.PaymentResultStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VRPayMeAppControllerTest {

    /**
     * getInstance hands every test the same controller, so a listener or connection one test
     * leaves behind is seen by the next.
     */
    private final VRPayMeAppController controller = VRPayMeAppController.getInstance();

    @Test
    public void aPaymentRequestStopsAtTheKeyCheck() throws Exception {
        Activity server = Robolectric.buildActivity(Activity.class).create().get();
        // executeLocal starts the connect activity from server and returns a future. The loop
        // polls up to 1000 times, 10 ms apart, until the started intent can be read.
        CompletableFuture<IVRPayMeResult> result = controller.executeLocal(server, new PaymentParams(5, 12.34, null, null, null, null, null));
        Intent request = null;
        for (int i = 0; request == null && i < 1000; i++, Thread.sleep(10))
            request = Shadows.shadowOf(server).getNextStartedActivity();

        // Creating the activity with that intent runs the request, which fails here at the key
        // check. The future then holds a GENERAL_ERROR result carrying transfer id 5 instead of
        // throwing.
        Robolectric.buildActivity(VRPayMeAppConnectActivity.class, request).create();

        VRPayMeErrorResult error = (VRPayMeErrorResult) result.get(5, TimeUnit.SECONDS);
        assertEquals(5, error.getTransferId());
        assertEquals(VRPayMeConstants.ErrorCodes.GENERAL_ERROR, error.getErrorCode());
    }

    @Test
    public void thePaymentAppsAnswerCompletesTheFuture() throws Exception {
        VRPayMeAppConnectActivity activity = answeringActivity();

        VRPayMeAppFuture paid = controller.setNewListener();
        // Request code 36293 marks a payment answer; its amount of 1234 cents comes back as 12.34.
        activity.onActivityResult(36293, Activity.RESULT_OK, new PaymentResultBuilder(PaymentResultStatus.SUCCESS).amount(1234).createIntent());
        VRPayMeAppFuture failed = controller.setNewListener();
        // The same answer with FAILURE status fails its future with VRPAYME_APP_ERROR.
        activity.onActivityResult(36293, Activity.RESULT_OK, new PaymentResultBuilder(PaymentResultStatus.FAILURE).amount(1234).createIntent());

        assertEquals(12.34, paid.get().getPayment().getAmount(), 0);
        assertErrorCode(VRPayMeConstants.ErrorCodes.VRPAYME_APP_ERROR, failed);
    }

    @Test
    public void otherAnswersAreToldApartAndTheUserMayAbort() throws Exception {
        VRPayMeAppConnectActivity activity = answeringActivity();

        VRPayMeAppFuture cancelled = controller.setNewListener();
        // Codes 36294 and 36295 mark cancellation and data clearing answers, and each one
        // completes its own future.
        activity.onActivityResult(36294, Activity.RESULT_OK, new CancellationResultBuilder(CancellationResultStatus.SUCCESS).createIntent());
        VRPayMeAppFuture cleared = controller.setNewListener();
        activity.onActivityResult(36295, Activity.RESULT_OK, new DataClearingResultBuilder(DataClearingResultStatus.SUCCESS).dataClearingReceipt("Z").createIntent());
        // Clicking the first view inside the layout's root counts as the user aborting, which
        // fails the pending future with GENERAL_ERROR.
        VRPayMeAppFuture aborted = controller.setNewListener();
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();

        assertEquals("SUCCESS", cancelled.get().getCancellation().getStatusName());
        assertEquals("Z", cleared.get().getDataClearing().getReceipt());
        assertErrorCode(VRPayMeConstants.ErrorCodes.GENERAL_ERROR, aborted);
    }

    @Test
    public void overBluetoothWithNoDeviceSetAPaymentFails() throws Exception {
        // No device is saved for this plain activity, so the payment fails with
        // BLUETOOTH_NO_DEVICE.
        ConnectContextWrapper ccw = new ConnectContextWrapper(Robolectric.buildActivity(Activity.class).create().get());
        controller.connect(ccw);
        try {
            assertErrorCode(VRPayMeConstants.ErrorCodes.BLUETOOTH_NO_DEVICE, controller.payment(ccw, 12.34, null, null, null, null, null));
        } finally {
            controller.disconnect(ccw);
        }
    }

    @Test
    public void overBluetoothALostLinkFailsThePendingPayment() throws Exception {
        BluetoothService.getInstance(false, BluetoothClient.getInstance()); // one a process, other tests may have handed it on
        Activity pos = Robolectric.buildActivity(Activity.class).create().get();
        // Saving a device under the connect-app key gives the controller an address to open a
        // socket to.
        BluetoothSettings.saveDeviceSharedPreferences(pos, BluetoothSettings.KEY_CONNECT_APP_DEVICE, "POS", "00:11:22:33:44:88");
        // Robolectric hands every RFCOMM socket out as the same one
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88")
                .createRfcommSocketToServiceRecord(UUID.randomUUID()));
        ConnectContextWrapper ccw = new ConnectContextWrapper(pos);
        controller.connect(ccw);
        try {
            VRPayMeAppFuture payment = controller.payment(ccw, 12.34, null, null, null, null, null);
            // Waits up to 500 times 10 ms until the request bytes reach the socket, so the link is
            // cut only after the payment was sent.
            for (int i = 0; i < 500 && socket.getOutputStreamSink().available() == 0; i++) Thread.sleep(10);
            socket.getInputStreamFeeder().close(); // the other end goes away before it answers

            // With the input stream closed before any answer, the pending payment fails with
            // BLUETOOTH_NO_CONNECTION.
            assertErrorCode(VRPayMeConstants.ErrorCodes.BLUETOOTH_NO_CONNECTION, payment);
        } finally {
            controller.disconnect(ccw);
        }
    }

    @Test
    public void aRecreatedActivityDoesNotSendItsRequestAgain() {
        VRPayMeAppFuture pending = controller.setNewListener();
        // Passing a saved-state Bundle to create makes the activity a recreated one, so it must
        // not start the payment again.
        VRPayMeAppConnectActivity recreated = Robolectric.buildActivity(VRPayMeAppConnectActivity.class,
                new Intent(VRPayMeAppConnectActivity.ACTION_PAYMENT)).create(new Bundle()).get();

        // The pending future stays open and the activity does not finish.
        assertFalse(pending.isDone());
        assertFalse(recreated.isFinishing());
    }

    /**
     * Its own request stops at the key check: the answers below stand in for the payment app's.
     */
    private static VRPayMeAppConnectActivity answeringActivity() {
        return Robolectric.buildActivity(VRPayMeAppConnectActivity.class, new Intent(VRPayMeAppConnectActivity.ACTION_PAYMENT)).create().get();
    }

    /**
     * Waits up to 5 s, and a normal completion fails the test. The cause of a failure must be a
     * VRPayMeAppException with the given code.
     */
    private static void assertErrorCode(int errorCode, VRPayMeAppFuture future) throws Exception {
        try {
            future.get(5, TimeUnit.SECONDS);
            fail("completed normally");
        } catch (ExecutionException e) {
            assertEquals(errorCode, ((VRPayMeAppException) e.getCause()).getErrorCode());
        }
    }
}
