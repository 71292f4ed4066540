/*
 * Result that only carries a queue id and index through QueueIndexResultBase; it adds no fields
 * and inherits equality unchanged.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIndexResultBase;

public class PrintResult extends QueueIndexResultBase {
    public PrintResult(String queueId, int queueIndex, String[] clientParams) {
        super(queueId, queueIndex, clientParams);
    }

    public PrintResult(String[] clientParams) {
        super(clientParams);
    }

}
