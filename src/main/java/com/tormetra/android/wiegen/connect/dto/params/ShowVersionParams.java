/*
 * Parameter DTO with only client parameters, and validate accepts every instance because
 * ParamsBase checks nothing.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class ShowVersionParams extends ParamsBase {
    public ShowVersionParams(String[] clientParams) {
        super(clientParams);
    }
}
