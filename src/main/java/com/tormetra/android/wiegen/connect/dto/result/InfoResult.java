/*
 * Wraps an Info object beside the client parameters and adds it to equality.
 */
package com.tormetra.android.wiegen.connect.dto.result;

import com.tormetra.android.wiegen.connect.dto.base.ResultBase;
import com.tormetra.android.wiegen.dto.Info;

public class InfoResult extends ResultBase {

	private Info info;

	public InfoResult(Info info, String[] clientParams) {
		super(clientParams);
		this.info = info;
	}

    /**
     * info stays null here until setInfo is called.
     */
    public InfoResult(String[] clientParams) {
        super(clientParams);
    }

    public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	@Override
	public boolean equals(Object obj) {
		// The base fields and the type must match first; then info is compared through the
		// inherited two-argument equals helper.
		return super.equals(obj) && obj instanceof InfoResult && equals(this.info, ((InfoResult) obj).getInfo());
	}
}
