package de.valnero.vrpayme.lib;

import payment.api.HostContext;
import payment.api.PaymentConstants;

import android.content.Intent;

/**
 * Creates the required intent parameters for the sync process.
 *
 */
public final class SyncRequestBuilder extends RequestBuilderBase {

    /**
     * Builds Sync requests
     *
     * @param context
     *            that contains either a fragment or activity, used to start an activity and receive the result.
     */
    public SyncRequestBuilder(HostContext context) {
        super(context);
    }

    /**
     * @return the sync action
     */
    @Override
    public String getAction() {
        // Used as the intent action; createIntent also fixes the target component.
        return "de.valnero.action.SYNC";
    }

    /**
     * @return the request code of the sync operation
     */
    @Override
    public int getRequestCode() {
        // Must equal the code parseSyncResult checks, or the result is rejected as
        // UNKNOWN_OPERATION.
        return PaymentConstants.SYNC_REQUEST_CODE;
    }

    /**
     * This method does not do anything (no extra data needed for the sync operation).
     * @param intent
     * @see RequestBuilderBase#addExtras(Intent)
     */
    @Override
    public void addExtras(Intent intent) {
    }
}
