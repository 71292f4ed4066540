/*
 * Holds the status of a successful data clearing plus its receipt text and the identifiers it
 * cleared, as filled by VRPayMeAppHelper.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultDataClearing extends VRPayMeAppResultStatusBase {
    private String receipt;
    /**
     * The same array reference is stored and returned; it is not copied.
     */
    private String[] clearedIdentifiers;

    public VRPayMeAppResultDataClearing(int status, String statusName, String receipt, String[] clearedIdentifiers) {
        super(status, statusName);
        this.receipt = receipt;
        this.clearedIdentifiers = clearedIdentifiers;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String[] getClearedIdentifiers() {
        return clearedIdentifiers;
    }

    public void setClearedIdentifiers(String[] clearedIdentifiers) {
        this.clearedIdentifiers = clearedIdentifiers;
    }
}
