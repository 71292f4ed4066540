/*
 * Common base for SPay result objects, each constructed from a transfer id.
 */
package com.tormetra.android.pos.connect.spay.dto.base;

public abstract class SPOSResultBase extends SPOSDtoBase implements ISPOSResult {

    public SPOSResultBase(long transferId) {
        super(transferId);
    }
}
