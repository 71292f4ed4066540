/*
 * Extends the queue-id result with a list of weighing results and widens equality to cover that
 * list. The list is kept by reference, so later changes made through the caller's list show up
 * here.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.QueueIdResultBase;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.List;

public class FinishQueueResult extends QueueIdResultBase {

	private List<WeighingResult> weighingResults;

	public FinishQueueResult(String queueId, List<WeighingResult> weighingResults, String[] clientParams) {
		super(queueId, clientParams);
		this.weighingResults = weighingResults;
	}
	
	/**
	 * Leaves weighingResults null, so two instances built this way compare equal on the list part.
	 */
	public FinishQueueResult(String[] clientParams) {
		super(clientParams);
	}

	public List<WeighingResult> getWeighingResults() {
		return weighingResults;
	}

	public void setWeighingResults(List<WeighingResult> weighingResults) {
		this.weighingResults = weighingResults;
	}

	/**
	 * Equal when super.equals holds and both lists are null, or both are non-null with equal
	 * elements in the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		// The instanceof check runs before the cast, so a non-matching type yields false.
		if(super.equals(obj) && obj instanceof FinishQueueResult){
			FinishQueueResult otherObj = (FinishQueueResult)obj;
			List<WeighingResult> otherWR = otherObj.getWeighingResults();

			if(weighingResults == null && otherWR == null){
				result = true;
			}else if(weighingResults == null || otherWR == null){
                // Exactly one side null means unequal.
                return false;
            }else if(weighingResults.equals(otherWR)){
				result = true;
			}

		}
		return result;
	}
}
