/*
 * Snapshot of device state built with the no-arg constructor and then filled through setters: an
 * Info object, a printer-state message resource id and a local-connection flag. Equality requires
 * the base comparison to pass and all three fields to match.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;
import com.tormetra.android.wiegen.dto.Info;

/**
 * Holds device and printer state. Unlike the other results it takes no clientParams and passes null to
 * the base.
 */
public class StateResult extends WiEgenResultBase {

    private Info wiegenInfo;                // Defaults to null.
    private int printerStateMessageResourceId;  // Defaults to 0.
    private boolean localConnect;               // Defaults to false.

    public StateResult(){
        super(null);
    }

    public Info getWiegenInfo() {
        return wiegenInfo;
    }

    public void setWiegenInfo(Info wiegenInfo) {
        this.wiegenInfo = wiegenInfo;
    }

    public int getPrinterStateMessageResourceId() {
        return printerStateMessageResourceId;
    }

    public void setPrinterStateMessageResourceId(int printerStateMessageResourceId) {
        this.printerStateMessageResourceId = printerStateMessageResourceId;
    }

    public boolean isLocalConnect() {
        return localConnect;
    }

    public void setLocalConnect(boolean localConnect) {
        this.localConnect = localConnect;
    }

    /****************************************
     *
     * Equality check
     *
     ****************************************/
    @Override
    public boolean equals(Object obj) {
        // The base check runs before the type check, and || short-circuits, so the cast below is
        // reached only for a StateResult.
        if (super.equals(obj) == false || obj instanceof StateResult == false)
            return false;
        StateResult other = (StateResult) obj;
        // wiegenInfo goes through the two-argument equals helper, while the int and the boolean
        // compare with ==; identical info with resource ids 0 and 5 gives false.
        return equals(wiegenInfo, other.getWiegenInfo())
                && printerStateMessageResourceId == other.getPrinterStateMessageResourceId()
                && localConnect == other.isLocalConnect();
    }
}
