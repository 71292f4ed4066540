/*
 * Carries one scale error for display: a numeric code plus Android string resource ids for the
 * code prefix, the title and an ordered list of message parts. All are set once in the constructor
 * and read back through getters.
 */
package com.tormetra.android.pos.connect.wiegen;

public final class WiEgenError {

	private int errorCode;
	private int errorCodePrefixResourceId;
	private int titleResourceId;
	private int[] messageResourceIds;

	public WiEgenError(int errorCode, int errorCodePrefixResourceId, int titleResourceId, int[] messageResourceIds) {
		this.errorCode = errorCode;
		this.errorCodePrefixResourceId = errorCodePrefixResourceId;
		this.titleResourceId = titleResourceId;
		this.messageResourceIds = messageResourceIds;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getErrorCodePrefixResourceId() {
		return errorCodePrefixResourceId;
	}

	public int getTitleResourceId() {
		return titleResourceId;
	}

	public int[] getMessageResourceIds() {
		return messageResourceIds;
	}
}
