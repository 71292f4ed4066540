/*
 * Base for SPay request parameters holding a transfer id; validate accepts everything unless a
 * subclass overrides it.
 */
package com.tormetra.android.pos.connect.spay.dto.base;

public abstract class SPOSParamsBase extends SPOSDtoBase implements ISPOSParams {

    public SPOSParamsBase(long transferId) {
        super(transferId);
    }

    @Override
    public void validate() throws IllegalArgumentException {
    }
}
