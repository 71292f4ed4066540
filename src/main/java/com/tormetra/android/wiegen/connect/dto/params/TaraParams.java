/*
 * Parameter DTO with a list of printables and client parameters but no queue id. validate runs the
 * empty base check and then requires the list to be non-null and non-empty. equals compares the
 * list after the base fields.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.ParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class TaraParams extends ParamsBase {

    /**
     * Stored by reference, so later changes to the caller's list are visible here.
     */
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
        super.validate();
        // For example, a one-element list passes, while null or an empty list throws.
        if(printables == null || printables.isEmpty()) throw new IllegalArgumentException("printables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof TaraParams) {
            // The list is compared with the two-argument equals helper, once the base comparison
            // has matched.
            return equals(printables, ((TaraParams) obj).getPrintables());
        } else {
            return false;
        }
    }
}
