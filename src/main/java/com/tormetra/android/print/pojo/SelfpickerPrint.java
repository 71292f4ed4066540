/*
 * Holds the data for a self-picker printout: a customer name, a bundle number, a bundle tare, a
 * bundle start value kept as a long, and a barcode string. The numeric fields are primitives that
 * default to 0 until set. Two instances are equal only when all five fields match.
 */
package com.tormetra.android.print.pojo;

public class SelfpickerPrint extends PrintableBase {

    private String customerName;
    private long bundleNumber;
    private double bundleTare;
    private long bundleStarted;
    private String barcode;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getBundleNumber() {
        return bundleNumber;
    }

    public void setBundleNumber(long bundleNumber) {
        this.bundleNumber = bundleNumber;
    }

    public double getBundleTare() {
        return bundleTare;
    }

    public void setBundleTare(double bundleTare) {
        this.bundleTare = bundleTare;
    }

    public long getBundleStarted() {
        return bundleStarted;
    }

    public void setBundleStarted(long bundleStarted) {
        this.bundleStarted = bundleStarted;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * The two longs and the tare double use ==, so a tare of 0.0 equals -0.0 while NaN never
     * matches. Both strings are compared through the inherited helper.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SelfpickerPrint) {
            SelfpickerPrint other = (SelfpickerPrint) obj;
            return
                equals(customerName, other.getCustomerName()) &&
                bundleNumber == other.getBundleNumber() &&
                bundleTare == other.getBundleTare() &&
                bundleStarted == other.getBundleStarted() &&
                equals(barcode, other.getBarcode());
        } else {
            return false;
        }
    }

}
