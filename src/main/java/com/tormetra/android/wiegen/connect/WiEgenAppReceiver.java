/*
 * Receives the scale app's completion broadcasts and settles the matching pending WiEgenAppFuture
 * held by WiEgenAppController. The listener id travels as the single entry of the CLIENT_PARAMS
 * extra; getListener parses it and removes the future from the controller, so a repeated broadcast
 * for the same id is ignored. On success the extras become a WiEgenAppResult, and on failure a
 * WiEgenAppException. Both carry the future's original client params rather than the id.
 */
package com.tormetra.android.wiegen.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;

import java.util.Arrays;

public class WiEgenAppReceiver extends BroadcastReceiver {

	private static final String LOGTAG = WiEgenAppReceiver.class.getName();

    private final WiEgenAppController controller;

	public WiEgenAppReceiver() {
		controller = WiEgenAppController.getInstance();
	}

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String[] clientParams = intent.getStringArrayExtra("CLIENT_PARAMS");

		WiLog.d(LOGTAG, "action: " + action);

		// Broadcasts with any other action are only logged.
		if ("com.tormetra.android.wiegen.SCALE_ACTION_DONE".equals(action)) {
            boolean success = intent.getBooleanExtra("SCALE_ACTION_SUCCESS", false);
            WiEgenAppFuture listener = this.getListener(clientParams);
            if (listener == null) {
				WiLog.w(LOGTAG, "listener is null und therefore ignored");
                return;
            }
			if (success) {
                WiEgenAppResult wiEgenAppResult = new WiEgenAppResult(listener.getOriginalClientParams());
                // Extras are checked in a fixed order, and only the first present group is copied:
                // info, then weighing results with queue id, then tara, else queue id with
                // optional index and price.
                if (intent.hasExtra("SCALE_ACTION_INFO")) {
                	wiEgenAppResult.setInfo(intent.getParcelableExtra("SCALE_ACTION_INFO"));
				} else if (intent.hasExtra("SCALE_ACTION_RESULTS")) {
					wiEgenAppResult.setQueueId(intent.getStringExtra("QUEUE_ID"));
					wiEgenAppResult.setWeighingResults(intent.getParcelableArrayListExtra("SCALE_ACTION_RESULTS"));
				} else if (intent.hasExtra("SCALE_ACTION_RESULT_TARA")) {
					wiEgenAppResult.setTara(intent.getDoubleExtra("SCALE_ACTION_RESULT_TARA", 0));
				} else {
					wiEgenAppResult.setQueueId(intent.getStringExtra("QUEUE_ID"));
					if (intent.hasExtra("QUEUE_INDEX")) {
						wiEgenAppResult.setQueueIndex(intent.getIntExtra("QUEUE_INDEX", 0));
					}
					if (intent.hasExtra("SCALE_ACTION_RESULT_PRICE")) {
						wiEgenAppResult.setPrice(intent.getDoubleExtra("SCALE_ACTION_RESULT_PRICE", 0));
					}
				}
                listener.complete(wiEgenAppResult);
            } else {
                // -1 marks a failure broadcast that carried no error code.
                int errorCode = intent.getIntExtra("SCALE_ACTION_ERROR_CODE", -1);
                String errorMessage = intent.getStringExtra("SCALE_ACTION_ERROR_MESSAGE");
                WiEgenAppException exception = new WiEgenAppException(errorCode, errorMessage, listener.getOriginalClientParams());
                listener.completeExceptionally(exception);
            }
        }
	}

    private WiEgenAppFuture getListener(String[] clientParams) {
        WiLog.d(LOGTAG, "getListener: clientParams = " + Arrays.toString(clientParams));
        // Anything but exactly one entry, or an entry that is not an integer, yields null, and the
        // broadcast is dropped.
        if (clientParams == null || clientParams.length != 1) {
            return null;
        }
        int listenerId;
        try {
            listenerId = Integer.parseInt(clientParams[0]);
        } catch (NumberFormatException e) {
            WiLog.w(LOGTAG, "getListener: invalid clientParams");
            return null;
        }
        return controller.getAndRemoveListener(listenerId);
    }
}
