/*
 * Result of an SPay behaviour query. It holds a transfer id plus the behaviour object, and the
 * setter can replace that object after construction.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultBehaviour;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSResultBase;

public class GetBehaviourResult extends SPOSResultBase {

    private SPOSAppResultBehaviour behaviour;

    public GetBehaviourResult(long transferId, SPOSAppResultBehaviour behaviour) {
        super(transferId);
        this.behaviour = behaviour;
    }

    public SPOSAppResultBehaviour getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(SPOSAppResultBehaviour behaviour) {
        this.behaviour = behaviour;
    }
}
