/*
 * Result holding a queue id, via QueueIdResultBase, and the WeighingResult list for that queue.
 * The clientParams-only constructor leaves the list null, and equals treats a null list as a value
 * of its own.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.List;

public class FinishQueueResult extends QueueIdResultBase {

    private List<WeighingResult> weighingResults;

    public FinishQueueResult(String queueId, List<WeighingResult> weighingResults, String[] clientParams) {
        super(queueId, clientParams);
        this.weighingResults = weighingResults;
    }

    public FinishQueueResult(String[] clientParams) {
        super(clientParams);
    }

    public List<WeighingResult> getWeighingResults() {
        return weighingResults;
    }

    public void setWeighingResults(List<WeighingResult> weighingResults) {
        this.weighingResults = weighingResults;
    }

    /****************************************
     *
     * Equality check
     *
     ****************************************/
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false)
            return false;

        if (obj instanceof FinishQueueResult == false)
            return false;

        FinishQueueResult otherObj = (FinishQueueResult) obj;

        List<WeighingResult> otherWR = otherObj.getWeighingResults();
        // Two null lists count as equal; one null list against a non-null one, even an empty list,
        // counts as unequal.
        if (weighingResults == null && otherWR == null)
            return true;
        if (weighingResults == null || otherWR == null)
            return false;

        // List equality goes element by element in order, so [a, b] and [b, a] differ.
        return weighingResults.equals(otherWR);
    }
}
