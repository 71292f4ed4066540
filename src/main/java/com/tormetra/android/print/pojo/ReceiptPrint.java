/*
 * Collects what a sales receipt printout needs: logo and header, customer data, ids and date,
 * total and tax, item lines, payments, change, footer, fiscal security data and loyalty coins.
 * Callers fill it through setters, and item lines can also be appended one at a time.
 * getPaymentProviderMerchantReceipts pulls the merchant templates out of the payment lines.
 * Equality covers most fields but leaves out the two loyalty coin fields.
 */
package com.tormetra.android.print.pojo;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ReceiptPrint extends PrintableBase {

	/**
	 * receiptId, receiptDate and productorderTypeId are boxed Longs, so null stays distinct from
	 * 0; equals compares them through the inherited helper.
	 */
	private Long receiptId;

	private Bitmap logo;

	private String header;

	private String customername;
	private String customeraddress;
	private String taxnumber;

	private Long receiptDate;

	private Long productorderTypeId;

	/**
	 * orderTotal is a primitive double that defaults to 0.0 and is compared with ==, unlike
	 * change, which is a Double that may stay null.
	 */
	private double orderTotal;
	private ReceiptTax receiptTax;
	private String vendorNumber;
	private String receiptnumber;

	private String cashdeskNumber;
	private String locationName;

	/**
	 * Starts null. addReceiptitemPrint creates the list on first use, while getReceiptitemPrints
	 * returns null until an item is added or a list is set.
	 */
	private List<ReceiptitemPrint> receiptitemPrints;

	private boolean isPractisemodeReceipt;

	/**
	 * Has no add method and stays null until setPaymentPrints is called;
	 * getPaymentProviderMerchantReceipts handles the null case.
	 */
	private List<PaymentPrint> paymentPrints;
	private Double change;
	private String footer;
	private boolean isCopy;
	private ReceiptSecurityData receiptSecurityData;

	/**
	 * Loyalty coins or null.
	 */
	private Integer loyaltyCoins;

	/**
	 * Coins not given
	 */
	private boolean loyaltyCoinsMissed;


	public Long getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(Long receiptId) {
		this.receiptId = receiptId;
	}

	public Bitmap getLogo() {
		return logo;
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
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

	public Long getReceiptDate() {
		return receiptDate;
	}

	public void setReceiptDate(Long receiptDate) {
		this.receiptDate = receiptDate;
	}

	public Long getProductorderTypeId() {
		return productorderTypeId;
	}

	public void setProductorderTypeId(Long productorderTypeId) {
		this.productorderTypeId = productorderTypeId;
	}

	public double getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public ReceiptTax getReceiptTax() {
		return receiptTax;
	}

	public void setReceiptTax(ReceiptTax receiptTax) {
		this.receiptTax = receiptTax;
	}

	public String getVendorNumber() {
		return vendorNumber;
	}

	public void setVendorNumber(String vendorNumber) {
		this.vendorNumber = vendorNumber;
	}

	public String getReceiptnumber() {
		return receiptnumber;
	}

	public void setReceiptnumber(String receiptnumber) {
		this.receiptnumber = receiptnumber;
	}

	public String getCashdeskNumber() {
		return cashdeskNumber;
	}

	public void setCashdeskNumber(String cashdeskNumber) {
		this.cashdeskNumber = cashdeskNumber;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public List<ReceiptitemPrint> getReceiptitemPrints() {
		return receiptitemPrints;
	}

	public void setReceiptitemPrints(List<ReceiptitemPrint> receiptitemPrints) {
		this.receiptitemPrints = receiptitemPrints;
	}

	public boolean isPractisemodeReceipt() {
		return isPractisemodeReceipt;
	}

	public void setPractisemodeReceipt(boolean practisemodeReceipt) {
		isPractisemodeReceipt = practisemodeReceipt;
	}

	/**
	 * Creates the ArrayList on the first call, so a freshly built receipt needs no setup. If a
	 * list was given through setReceiptitemPrints, the item goes into that same list, which must
	 * then support add.
	 */
	public void addReceiptitemPrint(ReceiptitemPrint receiptitemPrint) {
		if(receiptitemPrints == null) {
			receiptitemPrints = new ArrayList<>();
		}
		receiptitemPrints.add(receiptitemPrint);
	}

	public List<PaymentPrint> getPaymentPrints() {
		return paymentPrints;
	}

	public void setPaymentPrints(List<PaymentPrint> paymentPrints) {
		this.paymentPrints = paymentPrints;
	}

	public Double getChange() {
		return change;
	}

	public void setChange(Double change) {
		this.change = change;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public boolean isCopy() {
		return isCopy;
	}

	public void setCopy(boolean copy) {
		isCopy = copy;
	}

	public ReceiptSecurityData getReceiptSecurityData() {
		return receiptSecurityData;
	}

	public void setReceiptSecurityData(ReceiptSecurityData receiptSecurityData) {
		this.receiptSecurityData = receiptSecurityData;
	}

	public Integer getLoyaltyCoins() {
		return loyaltyCoins;
	}

	public void setLoyaltyCoins(Integer loyaltyCoins) {
		this.loyaltyCoins = loyaltyCoins;
	}

	public boolean isLoyaltyCoinsMissed() {
		return loyaltyCoinsMissed;
	}

	public void setLoyaltyCoinsMissed(boolean loyaltyCoinsMissed) {
		this.loyaltyCoinsMissed = loyaltyCoinsMissed;
	}

	/**
	 * Walks the payment lines in order and returns a new list holding each non-null merchant
	 * template. A null payment list, or payments without templates, yields an empty list rather
	 * than null. Example: three payments where only the second has a merchant receipt give a
	 * one-element list. A null element inside paymentPrints throws NullPointerException.
	 */
	public List<PaymentProviderReceipt> getPaymentProviderMerchantReceipts() {
		List<PaymentProviderReceipt> paymentProviderMerchantReceipts = new ArrayList<>();
		if(paymentPrints != null) {
			for(PaymentPrint paymentPrint : paymentPrints) {
				PaymentProviderReceipt merchantReceipt = paymentPrint.getProviderMerchantReceipt();
				if(merchantReceipt != null) {
					paymentProviderMerchantReceipts.add(merchantReceipt);
				}
			}
		}
		return paymentProviderMerchantReceipts;
	}

	/**
	 * Equal only to another ReceiptPrint whose compared fields match. Object fields, such as the
	 * logo bitmap, both lists and the nested tax and security objects, go through the inherited
	 * helper. orderTotal is compared with ==, and the booleans are compared directly. loyaltyCoins
	 * and loyaltyCoinsMissed are not compared, so two receipts that differ only there are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ReceiptPrint) {
			ReceiptPrint other = (ReceiptPrint) obj;
			return
				equals(receiptId, other.getReceiptId()) &&
				equals(logo, other.getLogo()) &&
				equals(header, other.getHeader()) &&

				equals(customername, other.getCustomername()) &&
				equals(customeraddress, other.getCustomeraddress()) &&
				equals(taxnumber, other.getTaxnumber()) &&

				equals(receiptDate, other.getReceiptDate()) &&
				equals(productorderTypeId, other.getProductorderTypeId()) &&

				orderTotal == other.getOrderTotal() &&
				equals(receiptTax, other.getReceiptTax()) &&
				equals(vendorNumber, other.getVendorNumber()) &&
				equals(receiptnumber, other.getReceiptnumber()) &&
				equals(cashdeskNumber, other.getCashdeskNumber()) &&
				equals(locationName, other.getLocationName()) &&

				equals(receiptitemPrints, other.getReceiptitemPrints()) &&

				isPractisemodeReceipt == other.isPractisemodeReceipt() &&
				equals(paymentPrints, other.getPaymentPrints()) &&
				equals(change, other.getChange()) &&

				equals(footer, other.getFooter()) &&
				isCopy == other.isCopy() &&

				equals(receiptSecurityData, other.getReceiptSecurityData());
		} else {
			return false;
		}
	}

}
