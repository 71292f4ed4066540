/*
 * Carries the values printed for one zbon, with isXbon marking the xbon variant: customer and
 * tax-number header fields, cash desk and receipt number range, per-tax, per-payment-type and
 * pre-tax lists, cancellation info, and several sums and balances. It only stores data; callers
 * fill it through the setters and read it back through the getters, with no validation or derived
 * values between them. No call order is required, and any field left unset keeps its Java default.
 * equals compares all twenty-one fields, so two instances match only when every stored value
 * matches.
 */
package com.tormetra.android.print.pojo;

import java.util.List;

public class ZbonPrint extends PrintableBase {

	/**
	 * These start as null and stay null until their setters are called.
	 */
	private String customername, customeraddress, taxnumber;
	/**
	 * Boxed Long rather than long, so each number can be null when unset; equals therefore
	 * compares them through the helper, not with ==.
	 */
	private Long cashdesknumber, zbonnumber, timestamp, firstReceiptnumber, lastReceiptnumber;
	private List<ZbonTaxes> taxdata;
	private List<ZbonPaymenttypesInfo> paymenttypesInfos;
	/**
	 * Primitive booleans default to false, so a new instance is neither an xbon nor in practise
	 * mode until set.
	 */
	private boolean isXbon, isPractisemode;
	private List<PreTaxSumEntry> preTaxSumEntries;
	/**
	 * Unlike the boxed taxTotalSum, this is a primitive double that defaults to 0.0 and can never
	 * be null, which is why equals compares it with == instead of the helper.
	 */
	private double preTaxTotalSum;
	private Double taxTotalSum;
	private String xbonName;
	private String xbonNumber;
	/**
	 * Boxed Double amounts that stay null until set.
	 */
	private Double exchangeMoneyValue, cashbalance;
	private Double cashtransitBalanceValue;

	public Double getCashtransitBalanceValue() {
		return cashtransitBalanceValue;
	}

	public void setCashtransitBalanceValue(Double cashtransitBalanceValue) {
		this.cashtransitBalanceValue = cashtransitBalanceValue;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getCustomeraddress() {
		return customeraddress;
	}

	public void setCustomeraddress(String customeraddress) {
		this.customeraddress = customeraddress;
	}

	public String getTaxnumber() {
		return taxnumber;
	}

	public void setTaxnumber(String taxnumber) {
		this.taxnumber = taxnumber;
	}

	public Long getCashdesknumber() {
		return cashdesknumber;
	}

	public void setCashdesknumber(Long cashdesknumber) {
		this.cashdesknumber = cashdesknumber;
	}

	public Long getZbonnumber() {
		return zbonnumber;
	}

	public void setZbonnumber(Long zbonnumber) {
		this.zbonnumber = zbonnumber;
	}

	public List<ZbonTaxes> getTaxdata() {
		return taxdata;
	}

	public void setTaxdata(List<ZbonTaxes> taxdata) {
		this.taxdata = taxdata;
	}

	public List<ZbonPaymenttypesInfo> getPaymenttypesInfos() {
		return paymenttypesInfos;
	}

	public void setPaymenttypesInfos(List<ZbonPaymenttypesInfo> paymenttypesInfos) {
		this.paymenttypesInfos = paymenttypesInfos;
	}

	/**
	 * Declared apart from the other fields but still compared in equals.
	 */
	private ZbonCancellationInfo cancellationInfos;

	public ZbonCancellationInfo getCancellationInfos() {
		return cancellationInfos;
	}

	public void setCancellationInfos(ZbonCancellationInfo cancellationInfos) {
		this.cancellationInfos = cancellationInfos;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getFirstReceiptnumber() {
		return firstReceiptnumber;
	}

	public void setFirstReceiptnumber(Long firstReceiptnumber) {
		this.firstReceiptnumber = firstReceiptnumber;
	}

	public Long getLastReceiptnumber() {
		return lastReceiptnumber;
	}

	public void setLastReceiptnumber(Long lastReceiptnumber) {
		this.lastReceiptnumber = lastReceiptnumber;
	}

	public boolean isXbon() {
		return isXbon;
	}

	/**
	 * The field keeps its "is" prefix while the setter drops it, so the property is exposed as
	 * setXbon/isXbon.
	 */
	public void setXbon(boolean xbon) {
		isXbon = xbon;
	}

	public boolean isPractisemode() {
		return isPractisemode;
	}

	public void setPractisemode(boolean practisemode) {
		isPractisemode = practisemode;
	}

	public List<PreTaxSumEntry> getPreTaxSumEntries() {
		return preTaxSumEntries;
	}

	public void setPreTaxSumEntries(List<PreTaxSumEntry> preTaxSumEntries) {
		this.preTaxSumEntries = preTaxSumEntries;
	}

	public double getPreTaxTotalSum() {
		return preTaxTotalSum;
	}

	public void setPreTaxTotalSum(double preTaxTotalSum) {
		this.preTaxTotalSum = preTaxTotalSum;
	}

	public Double getTaxTotalSum() {
		return taxTotalSum;
	}

	public void setTaxTotalSum(Double taxTotalSum) {
		this.taxTotalSum = taxTotalSum;
	}

	public String getXbonName() {
		return xbonName;
	}

	public void setXbonName(String xbonName) {
		this.xbonName = xbonName;
	}

	public String getXbonNumber() {
		return xbonNumber;
	}

	public void setXbonNumber(String xbonNumber) {
		this.xbonNumber = xbonNumber;
	}

	public Double getExchangeMoneyValue() {
		return exchangeMoneyValue;
	}

	public void setExchangeMoneyValue(Double exchangeMoneyValue) {
		this.exchangeMoneyValue = exchangeMoneyValue;
	}

	public Double getCashbalance() {
		return cashbalance;
	}

	public void setCashbalance(Double cashbalance) {
		this.cashbalance = cashbalance;
	}


	/**
	 * Any object that is not a ZbonPrint, null included since instanceof is false for null, gives
	 * false. Reference fields go through the two-argument equals inherited from PrintableBase, and
	 * primitives are compared with ==. The && chain stops at the first mismatch: two instances
	 * identical except that one has isPractisemode true give false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ZbonPrint) {
			ZbonPrint other = (ZbonPrint) obj;
			return
				equals(customername, other.getCustomername())
				&& equals(customeraddress, other.getCustomeraddress())
				&& equals(taxnumber, other.getTaxnumber())
				&& equals(cashdesknumber, other.getCashdesknumber())
				&& equals(zbonnumber, other.getZbonnumber())
				&& equals(timestamp, other.getTimestamp())
				&& equals(firstReceiptnumber, other.getFirstReceiptnumber())
				&& equals(lastReceiptnumber, other.getLastReceiptnumber())
				&& equals(taxdata, other.getTaxdata())
				&& equals(paymenttypesInfos, other.getPaymenttypesInfos())
				&& equals(cancellationInfos, other.getCancellationInfos())
				&& isXbon == other.isXbon()
				&& isPractisemode == other.isPractisemode()
				&& equals(preTaxSumEntries, other.getPreTaxSumEntries())
				&& preTaxTotalSum == other.getPreTaxTotalSum()
				&& equals(taxTotalSum, other.getTaxTotalSum())
				&& equals(xbonName, other.getXbonName())
				&& equals(xbonNumber, other.getXbonNumber())
				&& equals(exchangeMoneyValue, other.getExchangeMoneyValue())
				&& equals(cashtransitBalanceValue, other.getCashtransitBalanceValue())
				&& equals(cashbalance, other.getCashbalance())
			;
		}
		else {
			// Reached for null and for every non-ZbonPrint argument.
			return false;
		}
	}

}
