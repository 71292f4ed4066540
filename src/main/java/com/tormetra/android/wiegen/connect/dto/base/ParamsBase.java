/*
 * Base for parameter DTOs that need no field checks: it hands client parameters to DtoBase, and
 * its validate accepts every instance.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class ParamsBase extends DtoBase implements IParams {

    public ParamsBase(String[] clientParams) {
        super(clientParams);
    }

    @Override
    public void validate() throws IllegalArgumentException {
    }
}
