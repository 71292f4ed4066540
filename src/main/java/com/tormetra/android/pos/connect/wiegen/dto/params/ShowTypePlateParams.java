/*
 * Request parameters carrying only client parameters; validate accepts every state.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;

public class ShowTypePlateParams extends WiEgenParamsBase {

    public ShowTypePlateParams(String[] clientParams) {
        super(clientParams);
    }
}
