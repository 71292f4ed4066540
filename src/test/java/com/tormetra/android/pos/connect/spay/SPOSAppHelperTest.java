/*
 * Checks SPOSAppHelper's mappings in both directions. toISPOSResult picks the result class from
 * the params class and fills it from one SPOSAppResult, and toAppResult turns such a result back.
 * toErrorResult and toAppException carry error codes across, falling back to code 1.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.result.GetBehaviourResult;
import com.tormetra.android.pos.connect.spay.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.spay.dto.result.RecoveryResult;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletionException;

@RunWith(RobolectricTestRunner.class)
public class SPOSAppHelperTest {

    private final SPOSAppHelper helper = new SPOSAppHelper();

    @Test
    public void resultsMatchTheParamsTypeAndKeepTheTransferId() {
        // One SPOSAppResult with both a transaction and a behaviour feeds all three calls, so only
        // the params class decides which result type comes back.
        SPOSAppResult ar = new SPOSAppResult();
        ar.setTransaction(new SPOSAppResultTransaction());
        ar.setBehaviour(new SPOSAppResultBehaviour());

        // The transfer id 7 comes from the params, and assertSame shows the transaction is handed
        // over as the same object.
        PaymentResult payment = (PaymentResult) helper.toISPOSResult(new PaymentParams(7, "T", 1, null, null, null), ar);
        assertEquals(7, payment.getTransferId());
        assertSame(ar.getTransaction(), payment.getTransaction());
        GetBehaviourResult behaviour = (GetBehaviourResult) helper.toISPOSResult(new GetBehaviourParams(8), ar);
        assertSame(ar.getBehaviour(), behaviour.getBehaviour());
        assertTrue(helper.toISPOSResult(new RecoveryParams(9), ar) instanceof RecoveryResult);

        assertSame(ar.getTransaction(), helper.toAppResult(payment).getTransaction());
        assertSame(ar.getBehaviour(), helper.toAppResult(behaviour).getBehaviour());
        // A behaviour result holds no transaction, so the app result made from it has none.
        assertNull(helper.toAppResult(behaviour).getTransaction());
    }

    @Test
    public void errorsKeepTheAppExceptionCodeElseGeneralError() {
        GetBehaviourParams params = new GetBehaviourParams(5);
        // The app exception arrives wrapped in a CompletionException, as a failed future delivers
        // it. The helper still finds code 11 inside, and the transfer id 5 comes from the params.
        SPOSErrorResult wrapped = (SPOSErrorResult) helper.toErrorResult(params, new CompletionException(new SPOSAppException(11)));
        assertEquals(5, wrapped.getTransferId());
        assertEquals(11, wrapped.getErrorCode());
        // Any other exception maps to the general code 1, and so does a null error result below.
        assertEquals(1, ((SPOSErrorResult) helper.toErrorResult(params, new IllegalStateException())).getErrorCode());

        assertEquals(10001, helper.toAppException(new SPOSErrorResult(5, 10001)).getErrorCode());
        assertEquals(1, helper.toAppException(null).getErrorCode());
    }
}
