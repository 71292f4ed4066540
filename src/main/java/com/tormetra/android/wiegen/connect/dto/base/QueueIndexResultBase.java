/*
 * Adds an integer queue index to queue id results and includes it in equality after the queue id
 * and base fields.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class QueueIndexResultBase extends QueueIdResultBase {

    /**
     * Stays 0 when built through the constructor that takes only client parameters.
     */
    private int queueIndex;

    public QueueIndexResultBase(String queueId, int queueIndex, String[] clientParams) {
        super(queueId, clientParams);
        this.queueIndex = queueIndex;
    }

    public QueueIndexResultBase(String[] clientParams) {
        super(clientParams);
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test guards the cast, and a match needs equal base fields, an equal queue
        // id and an equal index.
        if(super.equals(obj) && obj instanceof QueueIndexResultBase) {
            return queueIndex == ((QueueIndexResultBase) obj).getQueueIndex();
        } else {
            return false;
        }
    }
}
