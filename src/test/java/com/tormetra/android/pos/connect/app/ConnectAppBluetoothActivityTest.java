/*
 * Drives ConnectAppBluetoothActivity under Robolectric with shadowed Bluetooth. The activity asks
 * for permissions, then asks to enable the adapter, then opens a server socket that the recording
 * shadow captures, so a test can connect a fake client to it. Requests go in as marshalled DTO
 * bytes ended by a carriage return, and answers come back framed the same way through the socket's
 * output sink. The tests cover the status texts, the discoverable flow, the protocol view, and the
 * forwarding of scale and payment requests to their apps and back.
 */
package com.tormetra.android.pos.connect.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.BluetoothServerActivity;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothServiceTest;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.vr.VRPayMeAppConnectActivity;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.InfoResult;
import com.tormetra.android.wiegen.connect.R;
import com.tormetra.android.wiegen.dto.Info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Installs the recording adapter shadow. Its static serverSockets queue holds the server sockets
 * that tests poll in order to connect a client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothServiceTest.ServerSocketRecordingAdapter.class)
public class ConnectAppBluetoothActivityTest {

    /**
     * The two runtime permissions that the tests grant or deny together.
     * thePermissionsAreAskedForFirst expects the activity's request to list exactly these, in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The queue is static and outlives a single test, so without clearing it a socket left
        // from an earlier test could be polled by this one.
        BluetoothServiceTest.ServerSocketRecordingAdapter.serverSockets.clear();
    }

    @After
    public void leaveTheServiceToTheClient() {
        // Runs after every test, so the BluetoothService configuration set by this call is in
        // place again before the next test builds its activity.
        BluetoothService.getInstance(false, BluetoothClient.getInstance());
    }

    /**
     * Grants the permissions only when asked to and sets the shadow adapter's enabled flag. It
     * then takes the activity through create, start and resume with setup(), so the activity's
     * startup checks have already run when this returns.
     */
    private ConnectAppBluetoothActivity start(boolean enabled, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
        return Robolectric.buildActivity(ConnectAppBluetoothActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks up to 500 times with a 10 ms sleep between checks, about five seconds in all. Each
     * round idles the main looper so that work posted to the main thread, such as status updates,
     * gets run. The test fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        fail("timed out");
    }

    private ShadowBluetoothSocket connectClient(Activity activity) throws Exception {
        // poll waits up to five seconds for the server socket the activity opened, and
        // deviceConnected then simulates a remote device connecting to it.
        ShadowBluetoothSocket client = shadowOf(shadowOf(BluetoothServiceTest.ServerSocketRecordingAdapter.serverSockets.poll(5, TimeUnit.SECONDS))
                .deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        // Waiting for the Connected status ensures the connection is set up before a test sends
        // data through the client.
        waitFor(() -> text(activity, R.id.state).equals("Status: Connected"));
        return client;
    }

    /**
     * Each message ends with a carriage return, the same terminator readAnswer looks for in
     * replies.
     */
    private static void send(ShadowBluetoothSocket client, byte[] message) throws Exception {
        client.getInputStreamFeeder().write(message);
        client.getInputStreamFeeder().write('\r');
        client.getInputStreamFeeder().flush();
    }

    /**
     * Reads the bytes the activity wrote, one at a time, until a carriage return, then unmarshalls
     * everything before it into a DTO. It gives up after 1000 loop rounds, where each round either
     * reads one byte or waits 10 ms.
     */
    private static IConnectDto readAnswer(ShadowBluetoothSocket client) throws Exception {
        InputStream in = client.getOutputStreamSink();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < 1000; i++) {
            if (in.available() == 0) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                continue;
            }
            int b = in.read();
            if (b == '\r') {
                return DtoUtil.unmarshall(frame.toByteArray());
            }
            frame.write(b);
        }
        // fail throws AssertionError, so this return is never reached.
        fail("no answer");
        return null;
    }

    @Test
    public void startShowsThatTheServerWaitsForAConnection() throws Exception {
        Activity activity = start(true, true);

        assertEquals("Status: Waiting for a connection", text(activity, R.id.state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDiscover).getVisibility());
        // A server socket must show up, which shows that listening really started and that the
        // label did not just change.
        assertNotNull(BluetoothServiceTest.ServerSocketRecordingAdapter.serverSockets.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void withoutAnAdapterTheScreenSaysBluetoothIsNotAvailable() {
        // With Bluetooth support turned off, the shadow's getDefaultAdapter returns null. The
        // activity reports this and hides the discover buttons.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity activity = Robolectric.buildActivity(ConnectAppBluetoothActivity.class).setup().get();

        assertEquals("Status: Bluetooth is not available on this device", text(activity, R.id.state));
        assertEquals(View.GONE, activity.findViewById(R.id.llDiscover).getVisibility());
    }

    @Test
    public void aDisabledAdapterIsAskedToBeEnabledThenTheServerWaits() {
        Activity activity = start(false, true);
        assertEquals("Status: Bluetooth is not activated", text(activity, R.id.state));

        // The disabled adapter makes the activity start the system enable request for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // The shadow adapter is still disabled at this point, so the move to waiting comes from
        // the RESULT_OK answer alone.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Status: Waiting for a connection", text(activity, R.id.state));
    }

    @Test
    public void thePermissionsAreAskedForFirst() {
        Activity activity = start(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Without the permissions the activity does nothing else at startup, and the status text
        // stays empty until the permission result arrives.
        assertEquals("", text(activity, R.id.state));

        // The grant goes into the shadow application first, so the permissions count as granted
        // both in the result array and in any new permission check.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Status: Waiting for a connection", text(activity, R.id.state));
    }

    @Test
    public void permissionsGrantedWhileBluetoothIsOffAskForBluetoothFirst() {
        Activity activity = start(false, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Even after the permissions are granted, the adapter is checked next. The adapter is off,
        // so the activity asks to enable it instead of starting to wait.
        assertEquals("Status: Bluetooth is not activated", text(activity, R.id.state));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void permanentlyDeniedPermissionsAreNotAskedForAgain() {
        Activity activity = start(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // assertSame proves the activity made no new permission request after both permissions
        // were denied.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Status: The Bluetooth permissions were not granted", text(activity, R.id.state));
        assertEquals(View.GONE, activity.findViewById(R.id.llDiscover).getVisibility());
    }

    @Test
    public void discoverableShowsItsStateAndTheButtonsAgainWhenItEnds() {
        Activity activity = start(true, true);
        ViewGroup discover = activity.findViewById(R.id.llDiscover);
        // The first child of llDiscover is the button that asks for discoverability.
        discover.getChildAt(0).performClick();

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
        assertEquals(10, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // For this request the system passes back the granted duration as the result code, so a
        // result code of 10 is what the status text reports as 10 seconds.
        shadowOf(activity).receiveResult(request, 10, null);
        assertEquals("Status: Visible to other devices for 10 seconds", text(activity, R.id.state));
        assertEquals(View.GONE, discover.getVisibility());

        // SCAN_MODE_CONNECTABLE means the device is connectable but no longer discoverable. Once
        // the looper delivers this broadcast, the status reverts and the buttons reappear.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
        ShadowLooper.idleMainLooper();
        assertEquals("Status: Bluetooth is activated", text(activity, R.id.state));
        assertEquals(View.VISIBLE, discover.getVisibility());
    }

    @Test
    public void aClientsWiEgenRequestIsAnsweredWithTheScaleAppsResultAndLoggedInTheProtocol() throws Exception {
        PackageInfo wiegen = new PackageInfo();
        wiegen.packageName = "com.tormetra.android.wiegen";
        // The package is installed before the activity is built, so it is already known to the
        // package manager whenever the activity checks for it.
        shadowOf(app.getPackageManager()).installPackage(wiegen);
        Activity activity = start(true, true);
        // The protocol view is turned on first, so both the incoming params and the outgoing
        // result get logged.
        activity.findViewById(R.id.toggleProtocol).performClick();
        assertEquals("Hide protocol", text(activity, R.id.toggleProtocol));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clearProtocol).getVisibility());
        ShadowBluetoothSocket client = connectClient(activity);

        // The client params pos-1 must travel in the service intent and come back in the
        // broadcast, because the expected InfoResult carries them.
        send(client, DtoUtil.marshall(new InfoParams(new String[]{"pos-1"})));
        // the WiEgen app answers the request that reached its ScaleService
        Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("com.tormetra.android.wiegen.ACTION_INFO", request[0].getAction());
        // Sends the done broadcast the activity listens for, with the client params copied from
        // the service intent, the success flag and an Info with a scale attached.
        app.sendBroadcast(new Intent("com.tormetra.android.wiegen.SCALE_ACTION_DONE")
                .putExtra("CLIENT_PARAMS", request[0].getStringArrayExtra("CLIENT_PARAMS"))
                .putExtra("SCALE_ACTION_SUCCESS", true)
                .putExtra("SCALE_ACTION_INFO", new Info(true)));

        // assertEquals compares the decoded answer with the expected one through their equals
        // methods, including Info's equals, which compares by value.
        assertEquals(new InfoResult(new Info(true), new String[]{"pos-1"}), readAnswer(client));
        // The out line may appear only after the answer has reached the socket, so the test waits
        // for it. The in line has already been logged by then.
        waitFor(() -> text(activity, R.id.protocol).contains("out -> InfoResult"));
        assertTrue(text(activity, R.id.protocol).contains("in <- InfoParams"));

        activity.findViewById(R.id.toggleProtocol).performClick();
        assertEquals("", text(activity, R.id.protocol));
        // Turning the protocol off clears the text and hides the clear button as INVISIBLE, which
        // keeps its layout space, whereas GONE would not.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clearProtocol).getVisibility());
    }

    @Test
    public void aMessageThatIsNoDtoIsLoggedAndAnsweredWithNothing() throws Exception {
        Activity activity = start(true, true);
        ShadowBluetoothSocket client = connectClient(activity);

        send(client, "hello".getBytes());
        // After the five bytes of hello are sent, the test waits until BluetoothServerActivity
        // logs a message starting with onDataRead, then expects nothing in the output sink,
        // meaning no reply frame was written.
        waitFor(() -> ShadowLog.getLogsForTag(BluetoothServerActivity.class.getName()).stream()
                .anyMatch(log -> log.msg.startsWith("onDataRead")));
        assertEquals(0, client.getOutputStreamSink().available());
    }

    @Test
    public void aVRPayMeRequestGoesToTheVRPayMeAppAndItsAnswerBack() throws Exception {
        Activity activity = start(true, true);
        ShadowBluetoothSocket client = connectClient(activity);

        // A payment with transfer id 7, an amount of 12.34 and every optional field null.
        send(client, DtoUtil.marshall(new PaymentParams(7, 12.34, null, null, null, null, null)));
        Intent[] request = new Intent[1];
        // (the first started activity is the S-POS app's probe from onCreate)
        waitFor(() -> (request[0] = shadowOf(activity).getNextStartedActivity()) != null
                && request[0].getComponent() != null);
        assertEquals(VRPayMeAppConnectActivity.class.getName(), request[0].getComponent().getClassName());
        // the bundled library's key check refuses the placeholder key
        Robolectric.buildActivity(VRPayMeAppConnectActivity.class, request[0]).create();

        VRPayMeErrorResult answer = (VRPayMeErrorResult) readAnswer(client);
        // The error answer keeps transfer id 7, which shows that it was matched to this request.
        assertEquals(7, answer.getTransferId());
        assertEquals("GENERAL_ERROR", answer.getErrorName());
    }
}
