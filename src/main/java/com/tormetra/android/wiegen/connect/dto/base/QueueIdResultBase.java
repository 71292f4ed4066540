/*
 * Result DTO base carrying a queue id. The constructor that takes only client parameters leaves
 * the id null until setQueueId is called.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class QueueIdResultBase extends QueueIdDtoBase implements IResult {
    public QueueIdResultBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    public QueueIdResultBase(String[] clientParams) {
        super(clientParams);
    }
}
