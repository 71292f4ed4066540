/*
 * Mutable holder for a receipt's tax block, filled through setters. Equality compares the item
 * lists through the null-safe helper from PrintableBase and compares the three sums with exact
 * double comparison.
 */
package com.tormetra.android.print.pojo;

import java.util.List;

/**
 * The tax block of a receipt: one item per VAT description and the three totals.
 */
public class ReceiptTax extends PrintableBase {

	private List<ReceiptTaxItem> receiptTaxItems;
	private double netSum;
	private double taxSum;
	private double bruttoSum;

	public List<ReceiptTaxItem> getReceiptTaxItems() {
		return receiptTaxItems;
	}

	public void setReceiptTaxItems(List<ReceiptTaxItem> receiptTaxItems) {
		this.receiptTaxItems = receiptTaxItems;
	}

	public double getNetSum() {
		return netSum;
	}

	public void setNetSum(double netSum) {
		this.netSum = netSum;
	}

	public double getTaxSum() {
		return taxSum;
	}

	public void setTaxSum(double taxSum) {
		this.taxSum = taxSum;
	}

	public double getBruttoSum() {
		return bruttoSum;
	}

	public void setBruttoSum(double bruttoSum) {
		this.bruttoSum = bruttoSum;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ReceiptTax) {
			ReceiptTax other = (ReceiptTax) obj;
			// List.equals compares the items element by element and in order, so the same items in
			// a different order are unequal. The sums use ==, so a total computed as 0.1 + 0.2
			// does not equal 0.3.
			return
				equals(receiptTaxItems, other.getReceiptTaxItems()) &&
				netSum == other.getNetSum() &&
				taxSum == other.getTaxSum() &&
				bruttoSum == other.getBruttoSum();
		} else {
			return false;
		}
	}
}
