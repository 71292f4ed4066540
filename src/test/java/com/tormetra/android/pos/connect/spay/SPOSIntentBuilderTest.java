/*
 * Checks the intents SPOSIntentBuilder makes: the action, the transaction type, amounts as whole
 * hundredths in strings, the currency and language defaults, and which intents carry APP_ID.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPOSIntentBuilderTest {

    private final SPOSIntentBuilder builder = new SPOSIntentBuilder();

    @Test
    public void transactionIntentsCarryTypeAmountsInHundredthsAndDefaults() {
        // Currency and language come last, as the reversal call below shows. Here they are null
        // and blank, and the intent still gets EUR and de.
        Intent payment = builder.createPaymentIntent("T1", 12.34, 1.999, null, " ");
        assertEquals("de.spayment.akzeptanz.TRANSACTION", payment.getAction());
        assertEquals(payment.getAction(), payment.getStringExtra("ACTION"));
        assertEquals("CardPayment", payment.getStringExtra("de.spayment.akzeptanz.TransactionType"));
        // 12.34 gives 1234, and 1.999 gives 199 rather than 200, so hundredths are cut off, not
        // rounded. A tax that is never given is written as 000.
        assertEquals("1234", payment.getStringExtra("de.spayment.akzeptanz.Amount"));
        assertEquals("199", payment.getStringExtra("de.spayment.akzeptanz.TipAmount"));
        assertEquals("000", payment.getStringExtra("de.spayment.akzeptanz.TaxAmount"));
        assertEquals("T1", payment.getStringExtra("de.spayment.akzeptanz.TransactionId"));
        assertEquals("EUR", payment.getStringExtra("de.spayment.akzeptanz.CurrencyISO"));
        assertEquals("de", payment.getStringExtra("de.spayment.akzeptanz.LanguageCode"));
        // Transaction intents go without APP_ID.
        assertFalse(payment.hasExtra("APP_ID"));

        Intent reversal = builder.createReversalIntent("T1", "DATA", 5, null, "CHF", "fr");
        assertEquals("PaymentReversal", reversal.getStringExtra("de.spayment.akzeptanz.TransactionType"));
        assertEquals("DATA", reversal.getStringExtra("de.spayment.akzeptanz.TransactionData"));
        assertEquals("CHF", reversal.getStringExtra("de.spayment.akzeptanz.CurrencyISO"));
        assertEquals("fr", reversal.getStringExtra("de.spayment.akzeptanz.LanguageCode"));
        // A reversal sends the transaction data it was given and no tip extra at all.
        assertFalse(reversal.hasExtra("de.spayment.akzeptanz.TipAmount"));

        Intent refund = builder.createRefundIntent("T2", 0.5, "EUR", "de");
        assertEquals("PaymentRefund", refund.getStringExtra("de.spayment.akzeptanz.TransactionType"));
        // 0.5 becomes 50.
        assertEquals("50", refund.getStringExtra("de.spayment.akzeptanz.Amount"));
    }

    @Test
    public void onlyConnectAndDisconnectCarryTheAppId() {
        // Connect uses its own S_SWITCH action, and connect and disconnect carry
        // SPOSConstants.APP_ID. Get-behaviour and reconciliation intents leave it out, like the
        // transaction ones.
        assertEquals("de.spayment.akzeptanz.S_SWITCH_CONNECT", builder.createConnectIntent().getAction());
        assertEquals(SPOSConstants.APP_ID, builder.createConnectIntent().getStringExtra("APP_ID"));
        assertEquals(SPOSConstants.APP_ID, builder.createDisconnectIntent().getStringExtra("APP_ID"));
        assertFalse(builder.createGetBehaviourIntent().hasExtra("APP_ID"));
        assertFalse(builder.createReconciliationIntent().hasExtra("APP_ID"));
        assertEquals("de.spayment.akzeptanz.REPEAT_LAST_MESSAGE", builder.createRecoveryIntent().getAction());
    }
}
