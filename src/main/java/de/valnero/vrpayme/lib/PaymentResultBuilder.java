/*
 * Builds the result intent for a payment. Chained setters store values in public fields, validate
 * checks them, and fillIntent copies each field into its own extra. The status code of the given
 * PaymentResultStatus is passed to the ResultSender constructor.
 */
package de.valnero.vrpayme.lib;

import payment.api.ResultSender;
import payment.api.PaymentConstants;

import android.content.Intent;
import android.text.TextUtils;

public final class PaymentResultBuilder extends ResultSender {

	public int amount;
	public String identifier;
	public String maskedPan;
	public String cardType;
	public String cardBrand;
	public float tax;
	public String customerReceipt;
	public String userReference;

	public PaymentResultBuilder(PaymentResultStatus paymentResultStatus) {
		super(paymentResultStatus.code());
	}

	@Override
	public void validate() throws IllegalStateException {
		super.validate();
		// Rejects a zero or negative amount and a negative tax. A null or empty cardType passes,
		// but any other cardType must be listed in SUPPORTED_CODES or this throws.
		if (amount <= 0
				|| tax < 0
				|| (!TextUtils.isEmpty(cardType) && !PaymentConstants.SUPPORTED_CODES.contains(cardType))) {
			throw new IllegalStateException(
					"Illegal values, please check the documentation!");
		}
	}

	@Override
	public void fillIntent(final Intent result) {
		// Fields that were never set go in as null extras. Amount is put as an int and tax as a
		// float, so readers must use the matching getters.
		result.putExtra("PAYMENT_RESPONSE_AMOUNT", amount);
		result.putExtra("PAYMENT_RESPONSE_IDENTIFIER", identifier);
		result.putExtra("PAYMENT_RESPONSE_MASKEDPAN", maskedPan);
		result.putExtra("PAYMENT_RESPONSE_CARDTYPE", cardType);
		result.putExtra("PAYMENT_RESPONSE_CARDBRAND", cardBrand);
		result.putExtra("PAYMENT_RESPONSE_TAX", tax);
		result.putExtra("PAYMENT_RESPONSE_CUSTOMERRECEIPT",
				customerReceipt);
		result.putExtra("PAYMENT_RESPONSE_USER_REFERENCE",
				userReference);
	}

	public PaymentResultBuilder amount(final int amount) {
		this.amount = amount;
		return this;
	}

	public PaymentResultBuilder cardBrand(final String cardBrand) {
		this.cardBrand = cardBrand;
		return this;
	}

	public PaymentResultBuilder cardType(final String cardType) {
		this.cardType = cardType;
		return this;
	}

	public PaymentResultBuilder customerReceipt(final String customerReceipt) {
		this.customerReceipt = customerReceipt;
		return this;
	}

	public PaymentResultBuilder identifier(final String identifier) {
		this.identifier = identifier;
		return this;
	}

	public PaymentResultBuilder maskedPan(final String maskedPan) {
		this.maskedPan = maskedPan;
		return this;
	}

	public PaymentResultBuilder tax(final float tax) {
		this.tax = tax;
		return this;
	}

	public PaymentResultBuilder userReference(final String userReference) {
		this.userReference = userReference;
		return this;
	}

}
