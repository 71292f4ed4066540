package com.tormetra.android.pos.connect.wiegen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;

import java.util.Arrays;

/**
 * Completes the WiEgenAppFuture registered in the controller under the request id sent back as the
 * only client param.
 */
public class WiEgenAppReceiver extends BroadcastReceiver {

    private final static String LOGTAG = WiEgenAppReceiver.class.getName();

    private final WiEgenAppController controller = WiEgenAppController.getInstance();

    /**
     * Handles 'SCALE_ACTION_DONE'
     * on success: puts the result from the intent extras into a new instance of WiEgenAppResult and
     * completes the listener, if the listener is not null, otherwise ignores the result
     * on failure: puts the error info from the intent extras into an exception and completes the
     * listener exceptionally, if the listener is not null, otherwise ignores the error info
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String[] clientParams = intent.getStringArrayExtra("CLIENT_PARAMS");
        WiLog.d(LOGTAG, "action: " + action);
        // Broadcasts with any other action are logged and otherwise ignored.
        if (action.equals("com.tormetra.android.wiegen.SCALE_ACTION_DONE")) {
            final boolean success = intent.getBooleanExtra("SCALE_ACTION_SUCCESS", false);
            // The listener is removed by this lookup. A second broadcast with the same id finds
            // nothing and is ignored.
            final WiEgenAppFuture f = getListener(clientParams);
            if (f == null) {
                WiLog.w(LOGTAG, "listener is null und therefore ignored");
            } else if (success) {
                // The result carries the future's original client params, not the ones echoed in
                // the broadcast.
                final WiEgenAppResult result = new WiEgenAppResult(f.getOriginalClientParams());
                // The extras are tested in this order, and only one kind of payload is stored per
                // broadcast.
                if (intent.hasExtra("SCALE_ACTION_INFO")) {
                    result.setInfo(intent.getParcelableExtra("SCALE_ACTION_INFO"));
                } else if (intent.hasExtra("SCALE_ACTION_RESULTS")) {
                    result.setQueueId(intent.getStringExtra("QUEUE_ID"));
                    result.setWeighingResults(intent.getParcelableArrayListExtra("SCALE_ACTION_RESULTS"));
                } else if (intent.hasExtra("SCALE_ACTION_RESULT_TARA")) {
                    result.setTara(intent.getDoubleExtra("SCALE_ACTION_RESULT_TARA", 0));
                } else {
                    // In the fallback case the queue id is always set, or null if absent. Index
                    // and price stay null unless their extras are present.
                    result.setQueueId(intent.getStringExtra("QUEUE_ID"));
                    if (intent.hasExtra("QUEUE_INDEX")) {
                        result.setQueueIndex(intent.getIntExtra("QUEUE_INDEX", 0));
                    }
                    if (intent.hasExtra("SCALE_ACTION_RESULT_PRICE")) {
                        result.setPrice(intent.getDoubleExtra("SCALE_ACTION_RESULT_PRICE", 0));
                    }
                }
                f.complete(result);
            }
            else {
                // -1 marks a missing error code and is mapped to the unknown message.
                final int errorCode = intent.getIntExtra("SCALE_ACTION_ERROR_CODE", -1);
                final String errorMsg = intent.getStringExtra("SCALE_ACTION_ERROR_MESSAGE");
                final WiEgenAppException ex = new WiEgenAppException(errorCode, errorMsg, f.getOriginalClientParams());
                f.completeExceptionally(ex);
            }
        }
    }

    /**
     * retrieve the result listener for the given client params
     */
    private WiEgenAppFuture getListener(final String[] clientParams) {
        WiLog.d(LOGTAG, "getListener: clientParams = " + Arrays.toString(clientParams));
        // Exactly one element is expected, parsed as the integer request id. Null or any other
        // length yields no listener.
        if (clientParams != null && clientParams.length == 1) {
            return this.controller.getAndRemoveListener(Integer.parseInt(clientParams[0]));
        } else {
            return null;
        }
    }

}
