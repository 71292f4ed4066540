/*
 * Round-trips results through the builders' intents and ResponseHandler's parsers: each builder
 * writes an Intent, and the parser, given a request code and RESULT_OK, must return the same
 * values. Bad answers must throw ResponseHandlerException with a specific reason type.
 * PaymentResult2 must survive Java serialization with a fixed serialVersionUID.
 */
package de.valnero.vrpayme.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import payment.api.PaymentResult2;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    @Test
    public void paymentResultReadsWhatTheBuilderWrote() throws Exception {
        // A FAILURE status is still parsed into a result rather than thrown; customerReceipt is
        // written but not checked.
        Intent data = new PaymentResultBuilder(PaymentResultStatus.FAILURE).amount(1234).identifier("id")
                .maskedPan("****1234").cardType("5").cardBrand("VISA").tax(7f).customerReceipt("r").createIntent();

        // The payment parser accepts request code 36293, while 36294 is refused below as
        // UNKNOWN_OPERATION.
        PaymentResult r = ResponseHandler.parsePaymentResult(36293, Activity.RESULT_OK, data);

        assertEquals(PaymentResultStatus.FAILURE, r.getStatus());
        assertEquals(1234, r.getAmount());
        assertEquals("id", r.getIdentifier());
        assertEquals("****1234", r.getMaskedPan());
        assertEquals("5", r.getCardType());
        assertEquals("VISA", r.getCardBrand());
        // A delta of 0 demands the float 7 back exactly.
        assertEquals(7f, r.getTax(), 0f);
    }

    @Test
    public void dataClearingResultReadsReceiptAndIdentifiers() throws Exception {
        Intent data = new DataClearingResultBuilder(DataClearingResultStatus.NOT_READY)
                .dataClearingReceipt("receipt").clearedIdentifiers(new String[]{"a", "b"}).createIntent();

        // The data clearing parser is called with its own request code, 36295.
        DataClearingResult r = ResponseHandler.parseDataClearingResult(36295, Activity.RESULT_OK, data);

        assertEquals(DataClearingResultStatus.NOT_READY, r.getStatus());
        assertEquals("receipt", r.getDataClearingReceipt());
        assertArrayEquals(new String[]{"a", "b"}, r.getClearedIdentifiers());
    }

    @Test
    public void answersThatAreNoPaymentResultAreRefused() {
        Intent payment = new PaymentResultBuilder(PaymentResultStatus.SUCCESS).amount(1).createIntent();
        Intent cancellation = new CancellationResultBuilder(CancellationResultStatus.SUCCESS).createIntent();
        // Built by hand with raw extra keys, so a status value of 9 reaches the parser, which must
        // refuse it as ILLEGAL_RESPONSE.
        Intent unknownStatus = new Intent().putExtra("RESPONSE_STATUS", 9).putExtra("PAYMENT_RESPONSE_AMOUNT", 1);

        // A cancelled result code is refused as malformed even with a valid payment intent, and so
        // is null data. A wrong request code gives UNKNOWN_OPERATION, and a cancellation intent
        // gives ILLEGAL_RESPONSE.
        assertRefused(36293, Activity.RESULT_CANCELED, payment, ResponseHandlerException.ReasonType.MALFORMED_INTENT);
        assertRefused(36293, Activity.RESULT_OK, null, ResponseHandlerException.ReasonType.MALFORMED_INTENT);
        assertRefused(36294, Activity.RESULT_OK, payment, ResponseHandlerException.ReasonType.UNKNOWN_OPERATION);
        assertRefused(36293, Activity.RESULT_OK, cancellation, ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE);
        assertRefused(36293, Activity.RESULT_OK, unknownStatus, ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE);
    }

    @Test
    public void aSerializedPaymentOperationKeepsItsMessageAndSerialVersion() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The first argument comes back through getMessage and the seventh through getReceipt.
            out.writeObject(new PaymentResult2("message", 1234, 7f, "cashier", 0, "email", "reference"));
        }
        PaymentResult2 read = (PaymentResult2) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("message", read.getMessage());
        assertEquals("reference", read.getReceipt());
        // Java serialization refuses, with InvalidClassException, to read a stream whose UID
        // differs from the class's own, so the UID is pinned here.
        assertEquals(8582433437601788991L, ObjectStreamClass.lookup(PaymentResult2.class).getSerialVersionUID());
    }

    private static void assertRefused(int requestCode, int resultCode, Intent data, ResponseHandlerException.ReasonType reason) {
        try {
            // fail throws AssertionError, not ResponseHandlerException, so it escapes the catch
            // and fails the test whenever parsing succeeds.
            ResponseHandler.parsePaymentResult(requestCode, resultCode, data);
            fail("parsed");
        } catch (ResponseHandlerException e) {
            assertEquals(reason, e.getReasonType());
        }
    }
}
