package de.valnero.vrpayme.lib;

import payment.api.HostContext;
import payment.api.PaymentConstants;

import android.content.Intent;
import android.text.TextUtils;

/**
 * A builder for the cancellation request.
 *
 */
public final class CancellationRequestBuilder extends RequestBuilderBase {

	/**
	 * Must be non-empty by validation time. The constructor starts it as "", so an identifier that
	 * is never set fails with MISSING_IDENTIFIER.
	 */
	public String identifier;
	public int amount;

	/*
	 * Used by the factory class RequestBuilder.
	 */
	public CancellationRequestBuilder(final HostContext hostContext) {
		super(hostContext);
		this.identifier = "";
		this.amount = 0;
	}

	@Override
	public void validateApiKey() throws RequestBuilderException {
		// Parent checks run first, then amount before identifier. A request missing both reports
		// INVALID_AMOUNT.
		super.validateApiKey();
		if (this.amount <= 0) {
            throw new RequestBuilderException(
                    RequestBuilderException.ReasonType.INVALID_AMOUNT,
                    "Illegal value specified for amount!");
        }
        if (TextUtils.isEmpty(this.identifier)) {
            throw new RequestBuilderException(
                    RequestBuilderException.ReasonType.MISSING_IDENTIFIER,
                    "Identifier for cancellation missing!");
        }
	}

	@Override
	public void addExtras(Intent intent) {
		// OperationWrapper.fromIntentAndType reads these same extra keys back.
		intent.putExtra("CANCELLATION_IDENTIFIER", identifier);
		intent.putExtra("CANCELLATION_AMOUNT", amount);
	}

	/**
	 * Set the amount that was intended for the cancellation.
	 *
	 * @param amount The amount to check.
	 * @return The builder object.
	 */
	public CancellationRequestBuilder amount(final int amount) {
		this.amount = amount;
		return this;
	}

	@Override
	public String getAction() {
		return "de.valnero.action.CANCELLATION";
	}

	@Override
	public int getRequestCode() {
		// Must equal the CANCELLATION case in OperationWrapper.fromIntent, or the receiving side
		// cannot type the request.
		return PaymentConstants.CANCELLATION_REQUEST_CODE;
	}

	/**
	 * Set the identifier for the operation to cancel.
	 *
	 * @param identifier The identifier for the operation to cancel.
	 * @return The builder object.
	 */
	public CancellationRequestBuilder identifier(final String identifier) {
		this.identifier = identifier;
		return this;
	}

}
