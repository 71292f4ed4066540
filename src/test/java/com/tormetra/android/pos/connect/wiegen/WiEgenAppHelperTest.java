/*
 * Checks how WiEgenAppHelper maps errors to a WiEgenError, whose message is an ordered array of
 * string resource ids. It also checks how printer state codes map to a single message id.
 */
package com.tormetra.android.pos.connect.wiegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tormetra.android.wiegen.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletionException;

@RunWith(RobolectricTestRunner.class)
public class WiEgenAppHelperTest {

    private final WiEgenAppHelper helper = new WiEgenAppHelper();

    private int[] messages(Throwable t) {
        return helper.getError(t).getMessageResourceIds();
    }

    @Test
    public void errorCodesMapToTheirMessageIds() {
        int prefix = R.string.scale_error_message_prefix;
        // Code 21 gives the general prefix, its own message and the retry hint.
        assertArrayEquals(new int[]{prefix, R.string.scale_error_message_21_not_in_motion, R.string.scale_error_message_retry_hint},
                messages(new WiEgenAppException(21)));
        // The helper looks inside a CompletionException. Code 1001 ends with the reconnect hint
        // instead.
        assertArrayEquals(new int[]{prefix, R.string.scale_error_message_1001_unknown, R.string.scale_error_message_reconnect_hint},
                messages(new CompletionException(new WiEgenAppException(1001))));
        // Code 1007 has no hint at all.
        assertArrayEquals(new int[]{prefix, R.string.scale_error_message_1007_invalid_weighing_status},
                messages(new WiEgenAppException(1007)));
        // Code 2008 swaps the general prefix for the USB one.
        assertArrayEquals(new int[]{R.string.scale_error_message_usb_op_failed_prefix, R.string.scale_error_message_2008_usb_queue_out_failed},
                messages(new WiEgenAppException(2008)));
        // Code 10001 is its bare message, with no prefix.
        assertArrayEquals(new int[]{R.string.scale_error_message_10001_bluetooth_no_device},
                messages(new WiEgenAppException(10001)));
        // An unmapped code such as -1 gives only the unknown message.
        assertArrayEquals(new int[]{R.string.scale_error_message_unknown}, messages(new WiEgenAppException(-1)));

        // An exception that is not a WiEgenAppException counts as code 1 and carries the general
        // title.
        WiEgenError general = helper.getError(new IllegalStateException());
        assertEquals(1, general.getErrorCode());
        assertEquals(R.string.scale_error_title, general.getTitleResourceId());
        assertArrayEquals(new int[]{prefix, R.string.scale_error_message_1_general, R.string.scale_error_message_reconnect_hint},
                general.getMessageResourceIds());
    }

    @Test
    public void printerStatesMapToTheirMessages() {
        assertEquals(R.string.printer_state_0_ready, helper.getPrinterStateMessageResourceId(0));
        assertEquals(R.string.scale_error_message_3104_no_printing_paper, helper.getPrinterStateMessageResourceId(3104));
        // 21 is a scale error code but no printer state, so it falls to the unknown message. The
        // 3104 state above reuses a scale error text.
        assertEquals(R.string.scale_error_message_unknown, helper.getPrinterStateMessageResourceId(21));
    }
}
