/*
 * Adds nothing to QueueIndexResultBase. It forwards either the queue id, index and client
 * parameters, or the client parameters alone.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.QueueIndexResultBase;

public class PrintResult extends QueueIndexResultBase {

	public PrintResult(String queueId, int queueIndex, String[] clientParams) {
		super(queueId, queueIndex, clientParams);
	}
	
	public PrintResult(String[] clientParams) {
		super(clientParams);
	}

}
