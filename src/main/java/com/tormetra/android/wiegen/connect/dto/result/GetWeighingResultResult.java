/*
 * Adds a price to the queue-id and queue-index result and includes it in equality.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.QueueIndexResultBase;

public class GetWeighingResultResult extends QueueIndexResultBase {

	private double price;

	public GetWeighingResultResult(String queueId, int queueIndex,
			double price, String[] clientParams) {
		super(queueId, queueIndex, clientParams);
		this.price = price;
	}
	
	/**
	 * price stays 0.0 until setPrice is called.
	 */
	public GetWeighingResultResult(String[] clientParams) {
		super(clientParams);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(super.equals(obj)){
			// The == comparison treats 0.0 and -0.0 as equal, and NaN never matches itself.
			return price == ((GetWeighingResultResult) obj).getPrice();
		}else{
			return false;
		}
	}
}
