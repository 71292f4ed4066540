package de.valnero.vrpayme.lib;

import payment.api.HasCode;

public enum PaymentResultStatus implements HasCode {

	/**
	 * Status 0: "success", the payment succeeded
	 */
	SUCCESS(0),

	/**
	 * Status 1: "failure", the payment failed at some point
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
	 * Status 5: "mail not sent", the receipt mail was not sent
	 */
	MAIL_NOT_SENT(5),

	/**
	 * Status 6: "signature time out", no signature was provided on time
	 */
	SIGNATURE_TIME_OUT(6),

	/**
	 * Status 7: "App too low", the payment app has a version too low to run this library
	 */
	APP_VERSION_TOO_LOW(7),

	/**
	 * Status 8: "Lib too low", the payment library has a version too low to run with this app
	 */
	LIB_VERSION_TOO_LOW(8);

	private int mCode;

	private PaymentResultStatus( int code ) {
		mCode = code;
	}

	@Override
	public int code() {
		return mCode;
	}

	/**
	 * Keep in step with the constructor codes. MAIL_NOT_SENT and SIGNATURE_TIME_OUT exist only
	 * here, so APP_VERSION_TOO_LOW is 7 here against 5 and 4 in the other status enums. Unknown
	 * codes throw ILLEGAL_RESPONSE.
	 */
	public static PaymentResultStatus fromCode(final int code) throws ResponseHandlerException {
		switch (code) {
			case 0: return SUCCESS;
			case 1: return FAILURE;
			case 2: return INVALID_INPUT;
			case 3: return NOT_READY;
			case 4: return NO_CONNECTION;
			case 5: return MAIL_NOT_SENT;
			case 6: return SIGNATURE_TIME_OUT;
			case 7: return APP_VERSION_TOO_LOW;
			case 8: return LIB_VERSION_TOO_LOW;
			default: throw new ResponseHandlerException(
					ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
					"illegal value for PaymentResultStatus");
		}
	}

}
