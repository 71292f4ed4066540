/*
 * Parameters holding only a queue id and client parameters, and validate rejects a null or empty
 * queue id.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueueIdParamsBase;

public class ShowQueueParams extends QueueIdParamsBase {

    public ShowQueueParams(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }
}
