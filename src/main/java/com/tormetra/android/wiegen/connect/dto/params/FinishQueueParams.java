/*
 * Queue call parameters that carry footer printables along with the queue id and popup settings.
 * validate is only the inherited queue id check, so a null or empty footer list is accepted.
 * equals also compares the footer list.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class FinishQueueParams extends QueuePopupParamsBase {

    private ArrayList<Printable> footerPrintables;

    public FinishQueueParams(String queueId, ArrayList<Printable> footerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.footerPrintables = footerPrintables;
    }

    /**
     * Short form: client parameters and both popup options stay null.
     */
    public FinishQueueParams(String queueId, ArrayList<Printable> footerPrintables) {
        super(queueId);
        this.footerPrintables = footerPrintables;
    }

    public ArrayList<Printable> getFooterPrintables() {
        return footerPrintables;
    }

    public void setFooterPrintables(ArrayList<Printable> footerPrintables) {
        this.footerPrintables = footerPrintables;
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof FinishQueueParams) {
            // Footer lists are compared with the two-argument equals helper, after the popup,
            // queue id and base fields have matched.
            return equals(this.footerPrintables, ((FinishQueueParams) obj).getFooterPrintables());
        } else {
            return false;
        }
    }
}
