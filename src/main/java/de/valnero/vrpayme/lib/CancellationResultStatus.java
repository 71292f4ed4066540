package de.valnero.vrpayme.lib;

import payment.api.HasCode;

public enum CancellationResultStatus implements HasCode {

	/**
	 * Status 0: "success", the cancellation succeeded
	 */
	SUCCESS(0),

	/**
	 * Status 1: "failure", the cancellation failed at some point
	 */
	FAILURE(1),

	/**
	 * Status 2: "invalid input", e.g. identifier or amount invalid
	 */
	INVALID_INPUT(2),

	/**
	 * Status 3: "not ready", the payment app is not ready
	 */
	NOT_READY(3),

	/**
	 * Status 4: "no connection", the payment app has no connection
	 */
	NO_CONNECTION(4),

	/**
	 * Status 5: "App too low", the payment app has a version too low to run this library
	 */
	APP_VERSION_TOO_LOW(5),

	/**
	 * Status 6: "Lib too low", the payment library has a version too low to run with this app
	 */
	LIB_VERSION_TOO_LOW(6);

	private int mCode;

	private CancellationResultStatus( int code ) {
		mCode = code;
	}

	@Override
	public int code() {
		return mCode;
	}

	/**
	 * Reverse of the constructor codes, so each new constant needs a case here too. Codes differ
	 * between the status enums: APP_VERSION_TOO_LOW is 5 here but 7 in PaymentResultStatus.
	 * Unknown codes throw ILLEGAL_RESPONSE rather than returning null.
	 */
	public static CancellationResultStatus fromCode(final int code) throws ResponseHandlerException {
		switch (code) {
			case 0: return SUCCESS;
			case 1: return FAILURE;
			case 2: return INVALID_INPUT;
			case 3: return NOT_READY;
			case 4: return NO_CONNECTION;
			case 5: return APP_VERSION_TOO_LOW;
			case 6: return LIB_VERSION_TOO_LOW;
			default: throw new ResponseHandlerException(
					ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
					"illegal value for CancellationResultStatus");
		}
	}

}
