/*
 * Parameters to print a list of printables into a queue, with the usual popup settings. validate
 * adds to the queue id check a demand for at least one printable, and equality compares the list
 * after the parent fields.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class PrintParams extends QueuePopupParamsBase {

    private ArrayList<Printable> printables;

    public PrintParams(String queueId, ArrayList<Printable> printables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.printables = printables;
    }

    /**
     * The popup settings and client parameters stay null.
     */
    public PrintParams(String queueId, ArrayList<Printable> printables) {
        super(queueId);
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
        // An empty list is rejected as well as null, so at least one printable is needed.
        if(printables == null || printables.isEmpty()) throw new IllegalArgumentException("printables may not be null or emtpy!");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof PrintParams){
            PrintParams p = (PrintParams) obj;
            // The list goes through the inherited two-value comparison.
            result =  equals(printables, p.getPrintables());
        } else
            result = false;

        return result;
    }
}
