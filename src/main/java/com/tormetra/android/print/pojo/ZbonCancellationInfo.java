/*
 * Holds a cancellation count and a cancellation amount, both starting at zero. Two instances are
 * equal only when the count matches exactly and the amount matches by ==.
 */
package com.tormetra.android.print.pojo;

public class ZbonCancellationInfo extends PrintableBase {

    private long cancellationCount;
    private double cancellationAmount;

    public ZbonCancellationInfo() {

    }

    public long getCancellationCount() {
        return cancellationCount;
    }

    public void setCancellationCount(long cancellationCount) {
        this.cancellationCount = cancellationCount;
    }

    public double getCancellationAmount() {
        return cancellationAmount;
    }

    public void setCancellationAmount(double cancellationAmount) {
        this.cancellationAmount = cancellationAmount;
    }

    /**
     * Because the amount is a double compared with ==, totals that differ only by rounding error
     * compare unequal; for example, 0.1 + 0.2 against 0.3.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZbonCancellationInfo) {
            ZbonCancellationInfo other = (ZbonCancellationInfo)obj;
            return
                cancellationCount == other.getCancellationCount() &&
                cancellationAmount == other.getCancellationAmount();
        } else {
            return false;
        }
    }

}
