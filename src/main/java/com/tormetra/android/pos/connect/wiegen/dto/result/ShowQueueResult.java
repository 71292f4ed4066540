package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;

/**
 * Carries no data of its own; only clientParams goes to the base.
 */
public class ShowQueueResult extends WiEgenResultBase {
    public ShowQueueResult(String[] clientParams) {
        super(clientParams);
    }
}
