/*
 * Holds one article line of a receipt: name, quantity and price, with an optional unit price and
 * special price, a VAT short description, a discount, a rounding, a packing unit name and weighing
 * details. Quantity and price are primitive doubles that default to 0.0. The optional amounts are
 * boxed Doubles, so null can mark a value that is absent. The class only stores what the caller
 * sets and computes nothing from it.
 */
package com.tormetra.android.print.pojo;

public class ReceiptitemPrint extends PrintableBase {

	private String itemName;
	private double itemQuantity;
	/**
	 * Stays null until set, which lets callers tell "no unit price" apart from a unit price of
	 * 0.0; the same holds for the special price.
	 */
	private Double itemUnitPrice;
	private double itemPrice;
	private Double itemSpecialPrice;
	private String vatShortDescription;
	/**
	 * The discount value and discount text are independent fields, and setting one leaves the
	 * other unchanged.
	 */
	private Double itemDiscountvalue;
	private String itemDiscountText;

	private String packingunitName;

	/**
	 * The rounding value and rounding text are likewise set and compared separately.
	 */
	private Double itemRoundingvalue;
	private String itemRoundingtext;

	/**
	 * A weighing result string sits beside three numeric weighing values; only the string takes
	 * part in equality.
	 */
	private String weighingresult;
	private Double weighingUnitprice;
	private Double weighingWeight;

	private Double weighingPrice;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(double itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public Double getItemUnitPrice() {
		return itemUnitPrice;
	}

	public void setItemUnitPrice(Double itemUnitPrice) {
		this.itemUnitPrice = itemUnitPrice;
	}

	public Double getItemSpecialPrice() {
		return itemSpecialPrice;
	}

	public void setItemSpecialPrice(Double itemSpecialPrice) {
		this.itemSpecialPrice = itemSpecialPrice;
	}

	public String getVatShortDescription() {
		return vatShortDescription;
	}

	public void setVatShortDescription(String vatShortDescription) {
		this.vatShortDescription = vatShortDescription;
	}

	public Double getItemDiscountvalue() {
		return itemDiscountvalue;
	}

	public void setItemDiscountvalue(Double itemDiscountvalue) {
		this.itemDiscountvalue = itemDiscountvalue;
	}

	public String getItemDiscountText() {
		return itemDiscountText;
	}

	public void setItemDiscountText(String itemDiscountText) {
		this.itemDiscountText = itemDiscountText;
	}

	public String getPackingunitName() {
		return packingunitName;
	}

	public void setPackingunitName(String packingunitName) {
		this.packingunitName = packingunitName;
	}

	public Double getItemRoundingvalue() {
		return itemRoundingvalue;
	}

	public void setItemRoundingvalue(Double itemRoundingvalue) {
		this.itemRoundingvalue = itemRoundingvalue;
	}

	public String getItemRoundingtext() {
		return itemRoundingtext;
	}

	public void setItemRoundingtext(String itemRoundingtext) {
		this.itemRoundingtext = itemRoundingtext;
	}

	public String getWeighingresult() {
		return weighingresult;
	}

	public void setWeighingresult(String weighingresult) {
		this.weighingresult = weighingresult;
	}

	public Double getWeighingUnitprice() {
		return weighingUnitprice;
	}

	public void setWeighingUnitprice(Double weighingUnitprice) {
		this.weighingUnitprice = weighingUnitprice;
	}

	public Double getWeighingWeight() {
		return weighingWeight;
	}

	public void setWeighingWeight(Double weighingWeight) {
		this.weighingWeight = weighingWeight;
	}

	public Double getWeighingPrice() {
		return weighingPrice;
	}

	public void setWeighingPrice(Double weighingPrice) {
		this.weighingPrice = weighingPrice;
	}

	/**
	 * Compares the name, quantity, price, unit and special price, VAT description, discount,
	 * packing unit, rounding and weighing result. Quantity and price use ==, and the rest use the
	 * inherited helper. weighingUnitprice, weighingWeight and weighingPrice are not compared, so
	 * two lines that differ only in those values are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ReceiptitemPrint) {
			ReceiptitemPrint other = (ReceiptitemPrint) obj;
			return
				equals(itemName, other.getItemName()) &&
				itemQuantity == other.getItemQuantity() &&
				itemPrice == other.getItemPrice() &&

				equals(itemUnitPrice, other.getItemUnitPrice()) &&
				equals(itemSpecialPrice, other.getItemSpecialPrice()) &&
				equals(vatShortDescription, other.getVatShortDescription()) &&

				equals(itemDiscountvalue, other.getItemDiscountvalue()) &&
				equals(itemDiscountText, other.getItemDiscountText()) &&

				equals(packingunitName, other.getPackingunitName()) &&

				equals(itemRoundingvalue, other.getItemRoundingvalue()) &&
				equals(itemRoundingtext, other.getItemRoundingtext()) &&
				equals(weighingresult, other.getWeighingresult());
		} else {
			return false;
		}
	}
	
}
