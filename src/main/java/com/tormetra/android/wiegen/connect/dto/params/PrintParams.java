/*
 * Queue call parameters that carry a list of printables together with the queue id and popup
 * settings. validate adds a non-empty list check after the queue id check. equals compares the
 * list after the inherited fields.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class PrintParams extends QueuePopupParamsBase {

    private ArrayList<Printable> printables;

    public PrintParams(String queueId, ArrayList<Printable> printables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.printables = printables;
    }

    /**
     * Short form: client parameters and both popup options stay null.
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
        // For example, a list with one printable passes, while null or an empty list throws.
        if(printables == null || printables.isEmpty()) throw new IllegalArgumentException("printables may not be null or emtpy!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof PrintParams) {
            // Lists are compared with the two-argument equals helper, once the popup, queue id and
            // base fields match.
            return equals(this.printables, ((PrintParams) obj).getPrintables());
        } else {
            return false;
        }
    }
}
