package de.valnero.vrpayme.lib;

import payment.api.ResultSender;

import android.content.Intent;

public final class DataClearingResultBuilder extends ResultSender {

	/**
	 * Stays null unless clearedIdentifiers is called, in which case fillIntent puts a null array
	 * extra.
	 */
	public String[] clearedIdentifiers;
	public String receipt;

	public DataClearingResultBuilder(DataClearingResultStatus dataClearingResultStatus) {
		super(dataClearingResultStatus.code());
	}

	/**
	 * Sets the identifiers of the cleared data.
	 * @param clearedIdentifiers The cleared identifiers, copied.
	 * @return The builder object.
	 */
	public DataClearingResultBuilder clearedIdentifiers(String[] clearedIdentifiers) {
		// The copy keeps later changes to the caller's array out of the result. A null argument
		// throws NullPointerException.
		this.clearedIdentifiers = clearedIdentifiers.clone();
		return this;
	}

	/**
	 * Sets the receipt of the data clearing.
	 * @param receipt The receipt.
	 * @return The builder object.
	 */
	public DataClearingResultBuilder dataClearingReceipt(String receipt) {
		this.receipt = receipt;
		return this;
	}

	@Override
	public void fillIntent(final Intent result) {
		result.putExtra("DATA_CLEARING_RESPONSE_RECEIPT", receipt);
		result.putExtra("DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS", clearedIdentifiers);
	}

}
