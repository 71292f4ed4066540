/*
 * Reply message that pairs the transfer id kept by the base class with a data clearing outcome
 * object. The constructor sets the outcome, and the getter and setter expose it unchanged.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultDataClearing;
import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

public class DataClearingResult extends VRPayMeResultBase {

    private VRPayMeAppResultDataClearing dataClearing;

    public DataClearingResult(long transferId, VRPayMeAppResultDataClearing dataClearing) {
        super(transferId);
        this.dataClearing = dataClearing;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }

    public void setDataClearing(VRPayMeAppResultDataClearing dataClearing) {
        this.dataClearing = dataClearing;
    }
}
