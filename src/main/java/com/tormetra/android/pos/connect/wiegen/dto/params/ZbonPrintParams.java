/*
 * Parameter object that pairs a ZbonPrint with the client parameters passed to WiEgenParamsBase;
 * validate rejects a missing print.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;
import com.tormetra.android.print.pojo.ZbonPrint;

public class ZbonPrintParams extends WiEgenParamsBase {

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
        // Only null is checked here; the print's own content is not inspected.
        if(zbonPrint == null){
            throw new IllegalArgumentException("zbonPrint must not be null!");
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The base comparison runs first, so equal prints with different base state still compare
        // unequal.
        if(!super.equals(obj))
            return false;

        if(!(obj instanceof ZbonPrintParams))
            return false;

        return zbonPrint.equals(((ZbonPrintParams) obj).getZbonPrint());
    }
}
