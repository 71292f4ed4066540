/*
 * Stand-in for the VR PayMe library's PaymentResult (de.valnero.vrpayme.lib), which no registry
 * serves: the values ResponseHandler reads from a payment answer, amount in cents.
 */
package de.valnero.vrpayme.lib;

public final class PaymentResult {

	private final PaymentResultStatus status;
	private final int amount;
	private final String identifier;
	private final String maskedPan;
	private final String cardType;
	private final String cardBrand;
	private final float tax;
	private final String customerReceipt;
	private final String userReference;

	public PaymentResult(PaymentResultStatus status, int amount, String identifier, String maskedPan, String cardType,
						 String cardBrand, float tax, String customerReceipt, String userReference) {
		this.status = status;
		this.amount = amount;
		this.identifier = identifier;
		this.maskedPan = maskedPan;
		this.cardType = cardType;
		this.cardBrand = cardBrand;
		this.tax = tax;
		this.customerReceipt = customerReceipt;
		this.userReference = userReference;
	}

	public PaymentResultStatus getStatus() {
		return status;
	}

	public int getAmount() {
		return amount;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public float getTax() {
		return tax;
	}

	public String getCustomerReceipt() {
		return customerReceipt;
	}

	public String getUserReference() {
		return userReference;
	}
}
