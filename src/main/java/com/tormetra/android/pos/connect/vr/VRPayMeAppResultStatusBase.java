package com.tormetra.android.pos.connect.vr;

/**
 * The library's result status as its ordinal and its name.
 */
public abstract class VRPayMeAppResultStatusBase {
    private int status;
    private String statusName;

    public VRPayMeAppResultStatusBase(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
