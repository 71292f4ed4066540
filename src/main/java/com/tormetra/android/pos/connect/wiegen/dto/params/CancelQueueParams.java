/*
 * Parameters to cancel a whole queue. They add nothing to the popup base, so only the queue id is
 * validated, and equality covers it together with the popup settings.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;

/**
 * At least queueId required at params!
 */
public class CancelQueueParams extends QueuePopupParamsBase {

    public CancelQueueParams(String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
    }

    /**
     * The popup fields and client parameters stay null.
     */
    public CancelQueueParams(String queueId) {
        super(queueId);
    }
}
