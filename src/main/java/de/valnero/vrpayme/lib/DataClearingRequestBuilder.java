package de.valnero.vrpayme.lib;

import payment.api.HostContext;
import payment.api.PaymentConstants;

import android.content.Intent;

/**
 * A builder for the data clearing request.
 *
 */
public final class DataClearingRequestBuilder extends RequestBuilderBase {

	/*
	 * Used by the factory class RequestBuilder.
	 */
	public DataClearingRequestBuilder(final HostContext hostContext) {
		super(hostContext);
	}

	@Override
	public void addExtras(Intent intent) {
		// nothing to do here
	}

	@Override
	public String getAction() {
		return "de.valnero.action.DATA_CLEARING";
	}

	@Override
	public int getRequestCode() {
		// Must equal the DATA_CLEARING case in OperationWrapper.fromIntent. This builder adds no
		// extras of its own.
		return PaymentConstants.DATA_CLEARING_REQUEST_CODE;
	}

}
