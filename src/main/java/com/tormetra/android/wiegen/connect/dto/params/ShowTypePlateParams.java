/*
 * Parameter DTO with only client parameters, and validate accepts every instance because
 * ParamsBase checks nothing.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class ShowTypePlateParams extends ParamsBase {
    public ShowTypePlateParams(String[] clientParams) {
        super(clientParams);
    }
}
