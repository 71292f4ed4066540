/*
 * Result carrying a queue id and index through QueueIndexResultBase plus a price; the
 * clientParams-only constructor leaves price at 0.0.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIndexResultBase;

public class GetWeighingResultResult extends QueueIndexResultBase {

    private double price;

    public GetWeighingResultResult(String queueId, int queueIndex, double price, String[] clientParams) {
        super(queueId, queueIndex, clientParams);
        this.price = price;
    }

    public GetWeighingResultResult(String[] clientParams) {
        super(clientParams);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

        // Price is compared exactly with ==, so a price computed as 0.1 + 0.2 does not equal one
        // set to 0.3.
        return price == ((GetWeighingResultResult) obj).getPrice();
    }
}
