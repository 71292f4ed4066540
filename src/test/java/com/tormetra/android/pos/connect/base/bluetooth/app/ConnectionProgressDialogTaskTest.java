/*
 * Shows the connection progress dialog for one device whose connection checker always gives the
 * same answer, then idles the main looper until the test's condition holds. With the checker true,
 * a toast with the success message is expected; with it false and a zero-second timeout, a failure
 * dialog listing the device under the failed message, with Again and Abort buttons.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.pos.connect.base.bluetooth.listener.ConnectionProgressDialogListener;
import com.tormetra.android.wiegen.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConnectionProgressDialogTaskTest {

    private static void showDialogUntil(boolean connected, BooleanSupplier done) throws InterruptedException {
        ProgressDialogDeviceParameter device = new ProgressDialogDeviceParameter();
        device.setDeviceAddress("00:11:22:33:44:01");
        device.setDeviceDisplay("Scale");
        device.setConnectionChecker(deviceAddress -> connected);
        ProgressDialogParameter parameter = new ProgressDialogParameter();
        parameter.addDeviceParameter(device);
        // Zero seconds keeps the false case well within the time the loop below waits.
        parameter.setTimeoutInSeconds(0);
        parameter.setToastSuccessMessage("connected");
        parameter.setDialogFailedMessage("not connected:");
        BluetoothTestActivity activity = Robolectric.buildActivity(BluetoothTestActivity.class).setup().get();

        new ConnectionProgressDialogListener<>(activity, parameter).maybeShowDialog();
        // At most 100 rounds of 50 ms, about five seconds; the looper is idled each round so work
        // posted to the main thread runs. On timeout the loop just ends and the assertions that
        // follow fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void successIsToastedWhenTheCheckerSaysConnected() throws Exception {
        showDialogUntil(true, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDialogNamesTheUnconnectedDeviceWhenTheTimeRunsOut() throws Exception {
        showDialogUntil(false, () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String sep = System.getProperty("line.separator");
        // The failed message, then one "- " line per unconnected device, joined with the platform
        // line separator.
        assertEquals("not connected:" + sep + "- Scale", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Again", ((Button) dialog.findViewById(R.id.yesButton)).getText().toString());
        assertEquals("Abort", ((Button) dialog.findViewById(R.id.neutralButton)).getText().toString());
    }
}
