package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIndexResultBase;

/**
 * queueId and queueIndex are kept by the base; nothing is added here.
 */
public class PrintResult extends QueueIndexResultBase {
    public PrintResult(String queueId, int queueIndex, String[] userData) {
        super(queueId, queueIndex, userData);
    }

    public PrintResult(String[] userData) {
        super(userData);
    }

}
