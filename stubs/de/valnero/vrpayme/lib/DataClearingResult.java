/*
 * Stand-in for the VR PayMe library's DataClearingResult (de.valnero.vrpayme.lib), which no
 * registry serves: the status, receipt and cleared identifiers of a data clearing answer.
 */
package de.valnero.vrpayme.lib;

public final class DataClearingResult {

	private final DataClearingResultStatus status;
	private final String dataClearingReceipt;
	private final String[] clearedIdentifiers;

	public DataClearingResult(DataClearingResultStatus status, String dataClearingReceipt, String[] clearedIdentifiers) {
		this.status = status;
		this.dataClearingReceipt = dataClearingReceipt;
		this.clearedIdentifiers = clearedIdentifiers;
	}

	public DataClearingResultStatus getStatus() {
		return status;
	}

	public String getDataClearingReceipt() {
		return dataClearingReceipt;
	}

	public String[] getClearedIdentifiers() {
		return clearedIdentifiers;
	}
}
