/*
 * Adds a queue identifier to the client-parameter DTO base, set through a constructor or a setter,
 * and extends equality so that two objects must also have matching queue identifiers.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class QueueIdDtoBase extends WiEgenDtoBase {

    private String queueId;

    public QueueIdDtoBase(String queueId, String[] clientParams) {
        super(clientParams);
        this.queueId = queueId;
    }

    /**
     * With this constructor queueId stays null until setQueueId is called.
     */
    public QueueIdDtoBase(String[] clientParams) {
        super(clientParams);
    }

    public QueueIdDtoBase(String queueId) {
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
        // A failed parent comparison returns false without looking at the queue id.
        if(super.equals(obj))
            return equals(queueId, ((QueueIdDtoBase)obj).getQueueId());
        else
            return false;
    }
}
