package de.valnero.vrpayme.lib;

import payment.api.HostContext;
import payment.api.PaymentConstants;

import android.content.Intent;

/**
 * A builder for the refund request.
 *
 */
public final class RefundRequestBuilder extends RequestBuilderBase {

	/**
	 * In cents and positive even for a refund. OperationWrapper.getPaymentOperation inverts the
	 * sign on the receiving side.
	 */
	public int amount;
	/**
	 * Must be one of PaymentConstants.TAX_RATES, compared exactly.
	 */
	public float tax;
	public String cashier;
	public String email;
	/**
	 * Tip, cashier, email and reference have no checks in this builder.
	 */
	public int tip;
	public String reference;

	/*
	 * Used by the factory class RequestBuilder.
	 */
	public RefundRequestBuilder(final HostContext hostContext) {
		super(hostContext);
		this.amount = 0;
		this.tax = 0F;
		this.cashier = "";
		this.email = "";
		this.tip = 0;
    	this.reference = "";
	}

	@Override
	public void validateApiKey() throws RequestBuilderException {
		// Parent checks run first, then amount before tax, so the first failing value decides the
		// reason.
		super.validateApiKey();
		if (this.amount <= 0) {
            throw new RequestBuilderException(
                    RequestBuilderException.ReasonType.INVALID_AMOUNT,
                    "Illegal value specified for amount!");
        }
        if (!PaymentConstants.TAX_RATES.contains(this.tax)) {
            throw new RequestBuilderException(
                    RequestBuilderException.ReasonType.INVALID_TAX,
                    "Illegal value specified for tax!");
        }
	}

	@Override
	public void addExtras(Intent intent) {
		// Same keys as PaymentRequestBuilder, since the receiver reads a refund with the payment
		// field names.
		intent.putExtra("PAYMENT_AMOUNT", amount);
		intent.putExtra("PAYMENT_TAX", tax);
		intent.putExtra("PAYMENT_TIP_AMOUNT", tip);
		intent.putExtra("PAYMENT_CASHIER", cashier);
		intent.putExtra("PAYMENT_EMAIL", email);
		intent.putExtra("PAYMENT_REFERENCE", reference);
	}

	/**
	 * Set the amount in cents for the refund.
	 * <p>
	 *     What the customer WILL get "pay".
	 * </p>
	 *
	 * @param amount The amount in cents.
	 * @return The builder object.
	 */
	public RefundRequestBuilder amount(final int amount) {
		this.amount = amount;
		return this;
	}

	/**
	 * Set the name of the cashier to the refund.
	 *
	 * @param name The name of the cashier.
	 * @return The builder object.
	 */
	public RefundRequestBuilder cashier(final String name) {
		this.cashier = name;
		return this;
	}

	/**
	 * Set the email the receipt will be sent to.
	 *
	 * @param email The email the receipt will be sent to.
	 * @return The builder object.
	 */
	public RefundRequestBuilder email(final String email) {
		this.email = email;
		return this;
	}

	@Override
	public String getAction() {
		// Same action as a payment, which OperationWrapper.isRefundValid expects. Only the request
		// code marks the operation as a refund.
		return "de.valnero.vrpayme.action.PAYMENT";
	}

	@Override
	public int getRequestCode() {
		// Must equal the REFUND case in OperationWrapper.fromIntent.
		return PaymentConstants.REFUND_REQUEST_CODE;
	}

	/**
	 * Sets the tax which applies to the refund.
	 *
	 * @param tax The tax to set.
	 * @see PaymentConstants#TAX_RATES
	 * @return The builder object.
	 */
	public RefundRequestBuilder tax(final float tax) {
		this.tax = tax;
		return this;
	}

	/**
	 * Set the tip for the refund.
	 *
	 * @param amount The amount of the tip.
	 * @return The builder object.
	 */
	public RefundRequestBuilder tip(final int amount) {
		this.tip = amount;
		return this;
	}

	/**
	 * Set a reference for the user, for example an order id. Strings longer than 25
	 * characters are cut to their first 25 characters.
	 *
	 * @param topic The topic string to add.
	 * @return The builder object.
	 */
	public RefundRequestBuilder userReference(final String topic) {
		// A null topic throws NullPointerException. Example: a 30-character reference keeps
		// characters 0 to 24.
		if(topic.length()>PaymentConstants.MAX_REFERENCE_LENGTH){
			this.reference = topic.substring(0,PaymentConstants.MAX_REFERENCE_LENGTH);
		} else {
			this.reference = topic;
		}
		return this;
	}

}
