/*
 * Request message that carries only the transfer id and keeps the base class's empty validation.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

public class DataClearingParams extends VRPayMeParamsBase {

    public DataClearingParams(long transferId) {
        super(transferId);
    }
}
