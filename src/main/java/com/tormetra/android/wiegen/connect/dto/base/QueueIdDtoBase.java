/*
 * Adds a mutable queue identifier to DtoBase and makes it part of equality after the base
 * comparison. Three constructors cover id with client parameters, client parameters only, and id
 * only.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class QueueIdDtoBase extends DtoBase {

    private String queueId;

    public QueueIdDtoBase(String queueId, String[] clientParams) {
        super(clientParams);
        this.queueId = queueId;
    }

    /**
     * Leaves queueId null until setQueueId is called.
     */
    public QueueIdDtoBase(String[] clientParams) {
        super(clientParams);
    }

    public QueueIdDtoBase(String queueId) {
        // Passes null as the client parameters to DtoBase.
        super(null);
        this.queueId = queueId;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj)) {
            // Queue ids are compared only once the base comparison has matched.
            return equals(queueId, ((QueueIdDtoBase) obj).getQueueId());
        } else {
            return false;
        }
    }
}
