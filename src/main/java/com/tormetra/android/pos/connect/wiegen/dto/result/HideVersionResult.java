package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;

/**
 * Carries no data of its own; only clientParams goes to the base.
 */
public class HideVersionResult extends WiEgenResultBase {
    public HideVersionResult(String[] clientParams) {
        super(clientParams);
    }
}
