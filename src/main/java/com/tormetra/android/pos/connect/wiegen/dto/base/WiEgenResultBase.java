/*
 * Base for results without a queue, holding only the client parameters.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class WiEgenResultBase extends WiEgenDtoBase implements IWiEgenResult {

    public WiEgenResultBase(String[] clientParams) {
        super(clientParams);
    }
}
