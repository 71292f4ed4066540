/*
 * Base for request parameters addressed to one queue. Its validate rejects a missing or empty
 * queue identifier, and subclasses call super.validate() first to keep that check.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class QueueIdParamsBase extends QueueIdDtoBase implements IWiEgenParams {

    public QueueIdParamsBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    public QueueIdParamsBase(String queueId) {
        super(queueId);
    }

    @Override
    public void validate() throws IllegalArgumentException {
        String queueId = getQueueId();
        if(queueId == null || queueId.isEmpty()) throw new IllegalArgumentException("queueId may not be null or empty!");
    }
}
