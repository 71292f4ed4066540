package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;

/**
 * Carries no data of its own; only clientParams goes to the base.
 */
public class ShowVersionResult extends WiEgenResultBase {
    public ShowVersionResult(String[] clientParams) {
        super(clientParams);
    }
}
