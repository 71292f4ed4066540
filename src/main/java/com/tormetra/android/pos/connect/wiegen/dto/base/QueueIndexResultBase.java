/*
 * Result base that adds an integer queue index to the queue identifier and client parameters, and
 * makes equality require all three to match.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class QueueIndexResultBase extends QueueIdResultBase {

    private int queueIndex;

    public QueueIndexResultBase(String queueId, int queueIndex, String[] clientParams) {
        super(queueId, clientParams);
        this.queueIndex = queueIndex;
    }

    /**
     * queueIndex keeps the int default of 0 until setQueueIndex is called.
     */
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
        boolean result =  super.equals(obj);

        // A parent match is not enough: obj must also be a QueueIndexResultBase, otherwise result
        // becomes false even after the parent accepted it.
        if(result && obj instanceof QueueIndexResultBase){
            result = (queueIndex == ((QueueIndexResultBase) obj).getQueueIndex());
        } else
            result = false;
        return result;
    }
}
