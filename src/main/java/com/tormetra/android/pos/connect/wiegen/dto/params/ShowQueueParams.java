/*
 * Parameters naming a queue to show; validation and equality cover only the queue id and client
 * parameters.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdParamsBase;

public class ShowQueueParams extends QueueIdParamsBase {

    public ShowQueueParams(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }
}
