/*
 * Parameter DTO holding only client parameters, and validate accepts every instance because
 * ParamsBase checks nothing.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class HideVersionParams extends ParamsBase {
    public HideVersionParams(String[] clientParams) {
        super(clientParams);
    }
}
