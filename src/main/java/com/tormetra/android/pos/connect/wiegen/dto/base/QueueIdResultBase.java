/*
 * Base for results tied to a queue, joining the queue identifier with the result interface.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class QueueIdResultBase extends QueueIdDtoBase implements IWiEgenResult {

    public QueueIdResultBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    /**
     * The queue identifier stays null here until it is set.
     */
    public QueueIdResultBase(String[] clientParams) {
        super(clientParams);
    }
}
