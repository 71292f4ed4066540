package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A WiEgen DTO carries the caller's client params, which come back with its result.
 */
public interface IWiEgenDto extends IConnectDto {

    String[] getClientParams();

    void setClientParams(String[] clientParams);
}
