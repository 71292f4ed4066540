package com.tormetra.android.pos.connect.vr.dto.base;

/**
 * Basisklasse fuer die Operationsnachrichten an das VR Pay Me App
 */
public abstract class VRPayMeParamsBase extends VRPayMeDtoBase implements IVRPayMeParams {

    public VRPayMeParamsBase(long transferId) {
        super(transferId);
    }

    /**
     * Accepts any params; subclasses override this and throw IllegalArgumentException for invalid
     * input.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        //no validation by default, override when needed
    }
}
