package de.valnero.vrpayme.lib;

/**
 * Enumeration for differentiating the operation type a wrapper holds.
 */
public enum OperationType {
	/**
	 * OperationWrapper.fromIntent maps exactly one request code to each constant.
	 */
	PAYMENT,
	REFUND,
	CANCELLATION,
	DATA_CLEARING,
	SYNC
}
