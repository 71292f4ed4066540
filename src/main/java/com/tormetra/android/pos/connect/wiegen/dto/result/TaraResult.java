/*
 * Result carrying a tara value next to the client parameters; the clientParams-only constructor
 * leaves tara at 0.0.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenResultBase;

public class TaraResult extends WiEgenResultBase {

    private double tara;

    /**
     * tara is held here; only clientParams goes to the base.
     */
    public TaraResult(double tara, String[] clientParams) {
        super(clientParams);
        this.tara = tara;
    }

    public TaraResult(String[] clientParams) {
        super(clientParams);
    }

    public double getTara() {
        return tara;
    }

    public void setTara(double tara) {
        this.tara = tara;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false)
            return false;

        if (obj instanceof TaraResult == false)
            return false;

        // Exact double comparison: a result built without tara equals one built with tara 0.0 when
        // the base state matches, but 0.5 and 0.50001 differ.
        return tara == ((TaraResult) obj).getTara();
    }
}
