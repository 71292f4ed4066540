/*
 * Adds a tara value to ResultBase and includes it in equality.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.ResultBase;

public class TaraResult extends ResultBase {

	private double tara;

	public TaraResult(double tara, String[] clientParams) {
		super(clientParams);
		this.tara = tara;
	}
	
	/**
	 * tara stays 0.0 until setTara is called.
	 */
	public TaraResult(String[] clientParams) {
		super(clientParams);
	}

	public double getTara() {
		return tara;
	}
	
	public void setTara(double tara) {
		this.tara = tara;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(super.equals(obj) && obj instanceof TaraResult){
			// The exact == comparison on doubles means 0.0 equals -0.0 and NaN never matches.
			return this.tara == ((TaraResult) obj).getTara();
		}
		return result;
	}
}
