/*
 * Holds one tax line of a zbon: the vatname, the vatvalue rate and the bruttosum, netsum and
 * vatamount sums. Values are stored exactly as set, with nothing computed between them, and equals
 * matches two lines only when all five fields match.
 */
package com.tormetra.android.print.pojo;

public class ZbonTaxes extends PrintableBase {

	private String vatname;
	/**
	 * Boxed Doubles, null until set; nothing here ties the four numbers to each other.
	 */
	private Double vatvalue;
	private Double bruttosum;
	private Double netsum;
	private Double vatamount;

	public String getVatname() {
		return vatname;
	}

	public void setVatname(String vatname) {
		this.vatname = vatname;
	}

	public Double getVatvalue() {
		return vatvalue;
	}

	public void setVatvalue(Double vatvalue) {
		this.vatvalue = vatvalue;
	}

	public Double getBruttosum() {
		return bruttosum;
	}

	public void setBruttosum(Double bruttosum) {
		this.bruttosum = bruttosum;
	}

	public Double getVatamount() {
		return vatamount;
	}

	public void setVatamount(Double vatamount) {
		this.vatamount = vatamount;
	}

	public Double getNetsum() {
		return netsum;
	}

	public void setNetsum(Double netsum) {
		this.netsum = netsum;
	}


	/**
	 * Non-ZbonTaxes objects, null included, give false; otherwise each field goes through the
	 * helper inherited from PrintableBase, stopping at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ZbonTaxes) {
			ZbonTaxes other = (ZbonTaxes) obj;
			return
				equals(vatname, other.getVatname())
				&& equals(vatvalue, other.getVatvalue())
				&& equals(bruttosum, other.getBruttosum())
				&& equals(vatamount, other.getVatamount())
				&& equals(netsum, other.getNetsum())
				;
		}
		else {
			return false;
		}
	}
}
