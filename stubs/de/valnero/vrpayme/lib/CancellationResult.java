/*
 * Stand-in for the VR PayMe library's CancellationResult (de.valnero.vrpayme.lib), which no
 * registry serves: the status of a cancellation answer.
 */
package de.valnero.vrpayme.lib;

public final class CancellationResult {

	private final CancellationResultStatus status;

	public CancellationResult(CancellationResultStatus status) {
		this.status = status;
	}

	public CancellationResultStatus getStatus() {
		return status;
	}
}
