/*
 * Parameter DTO wrapping one ZbonPrint with client parameters and no queue id. validate requires a
 * non-null ZbonPrint. equals delegates to ZbonPrint.equals once the base comparison matches.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;

public class ZbonPrintParams extends ParamsBase {

    public ZbonPrint zbonPrint;

    public ZbonPrintParams(ZbonPrint zbonPrint, String[] clientParams) {
        super(clientParams);
        this.zbonPrint = zbonPrint;
    }

    public ZbonPrint getZbonPrint() {
        return zbonPrint;
    }

    public void setZbonPrint(ZbonPrint zbonPrint) {
        this.zbonPrint = zbonPrint;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // No super.validate call is needed here, because ParamsBase.validate checks nothing.
        if(this.zbonPrint == null) throw new IllegalArgumentException("zbonPrint must not be null!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof ZbonPrintParams) {
            // The instanceof test guards the cast before ZbonPrint's own equals is applied.
            return this.zbonPrint.equals(((ZbonPrintParams) obj).getZbonPrint());
        } else {
            return false;
        }
    }
}
