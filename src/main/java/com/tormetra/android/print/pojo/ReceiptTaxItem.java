/*
 * Holds one tax line of a receipt: a VAT short description with net, gross and tax sums and a
 * rate, all doubles that start at 0.0. Nothing here checks that net plus tax equals gross; the
 * values are kept exactly as set.
 */
package com.tormetra.android.print.pojo;

public class ReceiptTaxItem extends PrintableBase {
	private String vatShortDescription;
	private double netSum;
	private double bruttoSum;
	private double taxSum;
	private double taxrate;

	public String getVatShortDescription() {
		return vatShortDescription;
	}

	public void setVatShortDescription(String vatShortDescription) {
		this.vatShortDescription = vatShortDescription;
	}

	public double getNetSum() {
		return netSum;
	}

	public void setNetSum(double netSum) {
		this.netSum = netSum;
	}

	public double getBruttoSum() {
		return bruttoSum;
	}

	public void setBruttoSum(double bruttoSum) {
		this.bruttoSum = bruttoSum;
	}

	public double getTaxSum() {
		return taxSum;
	}

	public void setTaxSum(double taxSum) {
		this.taxSum = taxSum;
	}

	public double getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(double taxrate) {
		this.taxrate = taxrate;
	}

	/**
	 * All five fields must match. The four doubles use ==, so a sum computed as 0.1 + 0.2 does not
	 * equal a stored 0.3. The description is compared through the inherited helper.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ReceiptTaxItem) {
			ReceiptTaxItem other = (ReceiptTaxItem) obj;
			return
				equals(vatShortDescription, other.getVatShortDescription()) &&
				netSum == other.getNetSum() &&
				bruttoSum == other.getBruttoSum() &&
				taxSum == other.getTaxSum() &&
				taxrate == other.getTaxrate();
		} else {
			return false;
		}
	}
	
}
