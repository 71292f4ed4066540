/*
 * Base for request parameters without a queue. Its validate accepts every state, so subclasses
 * with no fields of their own need no override.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class WiEgenParamsBase extends WiEgenDtoBase implements IWiEgenParams {

    public WiEgenParamsBase(String[] clientParams) {
        super(clientParams);
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // default doing nothing.
    }
}
