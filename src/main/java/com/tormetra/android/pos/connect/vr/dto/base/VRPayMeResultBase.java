package com.tormetra.android.pos.connect.vr.dto.base;

/**
 * Basisklasse fuer die Ergebnisnachrichten aus dem VR Pay Me App
 */
public abstract class VRPayMeResultBase extends VRPayMeDtoBase implements IVRPayMeResult {

    /**
     * Every result carries the transferId handed to the shared DTO base.
     */
    public VRPayMeResultBase(long transferId) {
        super(transferId);
    }
}
