/*
 * Result wrapping an Info object alongside the client parameters; the clientParams-only
 * constructor leaves info null.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;
import com.tormetra.android.wiegen.dto.Info;

public class InfoResult extends WiEgenResultBase {

    private Info info;

    public InfoResult(Info info, String[] clientParams) {
        super(clientParams);

        this.info = info;
    }

    public InfoResult(String[] clientParams) {
        super(clientParams);
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false)
            return false;

        if (obj instanceof InfoResult == false)
            return false;

        // Compares info through the two-argument equals helper instead of calling info.equals
        // directly; the base comparison and the type check must both pass first.
        return equals(info, ((InfoResult) obj).getInfo());
    }
}
