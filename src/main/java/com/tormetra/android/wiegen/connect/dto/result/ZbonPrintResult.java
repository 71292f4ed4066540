package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.ResultBase;

/**
 * Result with no fields beyond what ResultBase takes from clientParams.
 */
public class ZbonPrintResult extends ResultBase {

	public ZbonPrintResult(String[] clientParams) {
		super(clientParams);
	}

}
