/*
 * Queue call parameters with no fields beyond the queue id and popup settings, so validate and
 * equals are the inherited ones.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;

public class CancelQueueParams extends QueuePopupParamsBase {

    public CancelQueueParams(String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
    }

    /**
     * Client parameters and both popup options stay null.
     */
    public CancelQueueParams(String queueId) {
        super(queueId);
    }

}
