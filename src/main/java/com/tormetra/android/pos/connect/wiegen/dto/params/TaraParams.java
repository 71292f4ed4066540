/*
 * Parameters carrying printables and client parameters but no queue id. validate requires at least
 * one printable, and equality compares the list after the client parameters match.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class TaraParams extends WiEgenParamsBase {

    private ArrayList<Printable> printables;

    public TaraParams(ArrayList<Printable> printables, String[] clientParams) {
        super(clientParams);
        this.printables = printables;
    }

    public ArrayList<Printable> getPrintables() {
        return printables;
    }

    public void setPrintables(ArrayList<Printable> printables) {
        this.printables = printables;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // The parent validate accepts everything, so this call adds no rule today but keeps the
        // validation chain intact.
        super.validate();
        // An empty list fails just as a null one does.
        if(printables == null || printables.isEmpty()) throw new IllegalArgumentException("printables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if(result && obj instanceof TaraParams){
            result =  equals(printables, ((TaraParams) obj).getPrintables());
        } else
            result = false;
        return result;
    }
}
