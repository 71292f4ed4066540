package de.valnero.vrpayme.lib;

import payment.api.HostContext;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * This class is an entry point to access any of the builders of this library.
 * <p>
 * 	You just use the builder instance and keep chaining method calls.
 * </p>
 */
public final class RequestBuilder {

	/**
	 * Entry point for cancellation related operations.
	 *
	 * @return CancellationRequestBuilder
	 */
	public static CancellationRequestBuilder cancellation(final String apiKey, final Activity activity) {
		// Each call builds its own HostContext, so builders never share host state. The API key
		// goes in through setLabel. Nothing is checked here; values are checked later by each
		// builder's validateApiKey.
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setActivity(activity);
		return new CancellationRequestBuilder(hc);
	}

	/**
	 * Entry point for cancellation related operations.
	 *
	 * @return CancellationRequestBuilder
	 */
	public static CancellationRequestBuilder cancellation(final String apiKey, final Fragment fragment) {
		// The Fragment overloads differ only in calling setFragment instead of setActivity, so
		// each context gets one host.
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setFragment(fragment);
		return new CancellationRequestBuilder(hc);
	}

	/**
	 * Entry point for data clearing related operations.
	 *
	 * @return DataClearingRequestBuilder
	 */
	public static DataClearingRequestBuilder dataClearing(final String apiKey, final Activity activity) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setActivity(activity);
		return new DataClearingRequestBuilder(hc);
	}

	/**
	 * Entry point for data clearing related operations.
	 *
	 * @return DataClearingRequestBuilder
	 */
	public static DataClearingRequestBuilder dataClearing(final String apiKey, final Fragment fragment) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setFragment(fragment);
		return new DataClearingRequestBuilder(hc);
	}

	/**
	 * Entry point for payment related operations.
	 *
	 * @return PaymentRequestBuilder
	 */
	public static PaymentRequestBuilder payment(final String apiKey, final Activity activity) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setActivity(activity);
		return new PaymentRequestBuilder(hc);
	}

	/**
	 * Entry point for payment related operations.
	 *
	 * @return PaymentRequestBuilder
	 */
	public static PaymentRequestBuilder payment(final String apiKey, final Fragment fragment) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setFragment(fragment);
		return new PaymentRequestBuilder(hc);
	}

	/**
	 * Entry point for refund related operations.
	 *
	 * @return RefundRequestBuilder
	 */
	public static RefundRequestBuilder refund(final String apiKey, final Activity activity) {
		// Refunds get their own builder even though they share the payment action, because its
		// request code differs.
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setActivity(activity);
		return new RefundRequestBuilder(hc);
	}

	/**
	 * Entry point for refund related operations.
	 *
	 * @return RefundRequestBuilder
	 */
	public static RefundRequestBuilder refund(final String apiKey, final Fragment fragment) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setFragment(fragment);
		return new RefundRequestBuilder(hc);
	}

	/**
	 * Entry point for synchronization related operations.
	 *
	 * @return SyncRequestBuilder
	 */
	public static SyncRequestBuilder sync(final String apiKey, final Activity activity) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setActivity(activity);
		return new SyncRequestBuilder(hc);
	}

	/**
	 * Entry point for synchronization related operations.
	 *
	 * @return SyncRequestBuilder
	 */
	public static SyncRequestBuilder sync(final String apiKey, final Fragment fragment) {
		HostContext hc = new HostContext();
		hc.setLabel(apiKey);
		hc.setFragment(fragment);
		return new SyncRequestBuilder(hc);
	}

}
