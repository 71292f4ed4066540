/*
 * Holds an Info object, a printer-state message resource id and a local-connect flag. All three
 * are filled through setters after the no-argument constructor, which passes null client
 * parameters to ResultBase. Equality requires the base fields and all three values to match.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.ResultBase;
import com.tormetra.android.wiegen.dto.Info;

public class StateResult extends ResultBase {


	private Info wiegenInfo;
	/**
	 * Stays 0 until set, so two fresh instances agree on it.
	 */
	private int printerStateMessageResourceId;
	private boolean localConnect;

	public StateResult() {
		super(null);
	}

	public Info getWiegenInfo() {
		return wiegenInfo;
	}

	public void setWiegenInfo(Info wiegenInfo) {
		this.wiegenInfo = wiegenInfo;
	}

	public int getPrinterStateMessageResourceId() {
		return printerStateMessageResourceId;
	}

	public void setPrinterStateMessageResourceId(int printerStateMessageResourceId) {
		this.printerStateMessageResourceId = printerStateMessageResourceId;
	}

	public boolean isLocalConnect() {
		return localConnect;
	}

	public void setLocalConnect(boolean localConnect) {
		this.localConnect = localConnect;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if(super.equals(obj) && obj instanceof StateResult){
			StateResult s = (StateResult)obj;
			// Info goes through the inherited two-argument equals helper, while the int and the
			// boolean use ==.
			result = equals(this.wiegenInfo, s.getWiegenInfo()) && this.printerStateMessageResourceId == s.getPrinterStateMessageResourceId() && this.localConnect == s.isLocalConnect();
		}
		return result;
	}
}
