/*
 * Carries only client parameters; the inherited validate and equals apply unchanged.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class InfoParams extends ParamsBase {
    public InfoParams(String[] clientParams) {
        super(clientParams);
    }
}
