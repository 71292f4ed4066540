/*
 * Builds a cancellation result that carries only the status code of the given
 * CancellationResultStatus and adds no extras to the intent.
 */
package de.valnero.vrpayme.lib;

import payment.api.ResultSender;

import android.content.Intent;

public final class CancellationResultBuilder extends
		ResultSender {

	public CancellationResultBuilder(CancellationResultStatus cancellationResultStatus) {
		super(cancellationResultStatus.code());
	}

	@Override
	public void fillIntent(final Intent result) {
		// a cancellation result carries no extras
	}

}
