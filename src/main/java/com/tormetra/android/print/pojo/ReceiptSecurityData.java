/*
 * Holds the fiscal security data printed on a receipt: a type code plus a QR code text and RKSV
 * number, register id and datetime strings. The type tells TSE (1) apart from SCU (2). isTSE and
 * isSCU test the stored code, so a type left at the default 0 makes both return false.
 */
package com.tormetra.android.print.pojo;

public class ReceiptSecurityData extends PrintableBase {

	public final static int TYPE_TSE = 1;
	public final static int TYPE_SCU = 2;

	private int type;
	private String qrCode;
	private String rksvNumber;
	private String rksvCashregisterId;
	private String rksvDatetime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSCU() {
		return type == TYPE_SCU;
	}

	public boolean isTSE() {
		return type == TYPE_TSE;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getRksvNumber() {
		return rksvNumber;
	}

	public void setRksvNumber(String rksvNumber) {
		this.rksvNumber = rksvNumber;
	}

	public String getRksvCashregisterId() {
		return rksvCashregisterId;
	}

	public void setRksvCashregisterId(String rksvCashregisterId) {
		this.rksvCashregisterId = rksvCashregisterId;
	}

	public String getRksvDatetime() {
		return rksvDatetime;
	}

	public void setRksvDatetime(String rksvDatetime) {
		this.rksvDatetime = rksvDatetime;
	}

	/**
	 * Equality looks only at qrCode. Two objects with the same QR code but a different type or
	 * different RKSV fields compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ReceiptSecurityData) {
			ReceiptSecurityData other = (ReceiptSecurityData) obj;
			return equals(qrCode, other.getQrCode());
		} else {
			return false;
		}
	}

}
