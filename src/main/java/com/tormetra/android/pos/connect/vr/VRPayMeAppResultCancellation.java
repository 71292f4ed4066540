/*
 * Holds only the status code and name of a successful cancellation.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultCancellation extends VRPayMeAppResultStatusBase {

    public VRPayMeAppResultCancellation(int status, String statusName) {
        super(status, statusName);
    }

}
