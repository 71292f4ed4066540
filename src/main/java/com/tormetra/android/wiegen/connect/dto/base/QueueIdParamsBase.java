/*
 * Base for parameter DTOs tied to one queue. Its validate rejects a missing or empty queue id, and
 * subclasses run it before their own checks.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class QueueIdParamsBase extends QueueIdDtoBase implements IParams {

    public QueueIdParamsBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    public QueueIdParamsBase(String queueId) {
        super(queueId);
    }

    @Override
    public void validate() throws IllegalArgumentException {
        String queueId = this.getQueueId();
        // For example, null and "" both throw, while " " passes because only isEmpty is tested.
        if(queueId == null || queueId.isEmpty()) throw new IllegalArgumentException("queueId may not be null or empty!");
    }
}
