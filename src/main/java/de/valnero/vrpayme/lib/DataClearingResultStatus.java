package de.valnero.vrpayme.lib;

import payment.api.HasCode;

public enum DataClearingResultStatus implements HasCode {

	/**
	 * Status 0: "success".
	 */
	SUCCESS(0),

	/**
	 * Status 1: "failure", the clearing of data failed at some point
	 */
	FAILURE(1),

	/**
	 * Status 2: "not ready", the payment app is not ready
	 */
	NOT_READY(2),

	/**
	 * Status 3: "no connection", the payment app has no connection
	 */
	NO_CONNECTION(3),

	/**
	 * Status 4: "App too low", the payment app has a version too low to run this library
	 */
	APP_VERSION_TOO_LOW(4),

	/**
	 * Status 5: "Lib too low", the payment library has a version too low to run with this app
	 */
	LIB_VERSION_TOO_LOW(5);

	private int mCode;

	private DataClearingResultStatus( int code ) {
		mCode = code;
	}

	@Override
	public int code() {
		return mCode;
	}

	/**
	 * This enum has no INVALID_INPUT, so NOT_READY is 2 here, not 3 as in
	 * CancellationResultStatus. Decode these codes with this enum only. Unknown codes throw
	 * ILLEGAL_RESPONSE.
	 */
	public static DataClearingResultStatus fromCode(final int code) throws ResponseHandlerException {
		switch (code) {
			case 0: return SUCCESS;
			case 1: return FAILURE;
			case 2: return NOT_READY;
			case 3: return NO_CONNECTION;
			case 4: return APP_VERSION_TOO_LOW;
			case 5: return LIB_VERSION_TOO_LOW;
			default: throw new ResponseHandlerException(
					ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
					"illegal value for DataClearingResultStatus");
		}
	}
}
