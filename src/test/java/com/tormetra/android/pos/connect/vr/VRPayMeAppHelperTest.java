/*
 * Checks VRPayMeAppHelper's conversions: cent amounts to and from decimals, a non-success status
 * to an exception, and failures to error codes and error results. It runs as plain JUnit.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.AppNotInstalledException;
import de.valnero.vrpayme.lib.CancellationResult;
import de.valnero.vrpayme.lib.CancellationResultStatus;

import org.junit.Test;

import java.util.concurrent.CompletionException;

public class VRPayMeAppHelperTest {

    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    @Test
    public void amountsConvertBetweenCentsAndTwoDecimals() {
        // 1234 cents reads as 12.34 and 1250 as 12.5. Going back, 12.345 lands on the same 1234 as
        // 12.34.
        assertEquals(12.34, helper.fromVRPayMeAmount(1234), 0);
        assertEquals(12.5, helper.fromVRPayMeAmount(1250), 0);
        assertEquals(1234, helper.toVRPayMeAmount(12.34));
        assertEquals(1234, helper.toVRPayMeAmount(12.345));
    }

    @Test
    public void aStatusOtherThanSuccessFailsWithItsName() {
        try {
            // NOT_READY is not SUCCESS, so the helper throws VRPAYME_APP_ERROR with the status
            // name as the message.
            helper.toVRPayMeAppResult(new CancellationResult(CancellationResultStatus.NOT_READY));
            fail("no exception");
        } catch (VRPayMeAppException e) {
            assertEquals(VRPayMeConstants.ErrorCodes.VRPAYME_APP_ERROR, e.getErrorCode());
            assertEquals("NOT_READY", e.getMessage());
        }
    }

    @Test
    public void failuresMapToErrorCodes() {
        // AppNotInstalledException maps to 100, and any other exception maps to the general code
        // 1.
        assertEquals(100, helper.createException(new AppNotInstalledException()).getErrorCode());
        assertEquals(1, helper.createException(new IllegalStateException()).getErrorCode());

        // Transfer id 7 from these params is copied onto the error result.
        DataClearingParams params = new DataClearingParams(7);
        VRPayMeErrorResult wrapped = (VRPayMeErrorResult) helper.toErrorResult(params,
                new CompletionException(new VRPayMeAppException(10002, "BLUETOOTH_NO_CONNECTION")));
        VRPayMeErrorResult other = (VRPayMeErrorResult) helper.toErrorResult(params, new RuntimeException());

        assertEquals(7, wrapped.getTransferId());
        assertEquals(10002, wrapped.getErrorCode());
        assertEquals("BLUETOOTH_NO_CONNECTION", wrapped.getErrorName());
        assertEquals("GENERAL_ERROR", other.getErrorName());
    }
}
