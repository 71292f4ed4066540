/*
 * Parameters to finish a queue with footer printables. validate is inherited, so only the queue id
 * is checked and a null or empty footer list passes; equality also requires matching footers.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class FinishQueueParams extends QueuePopupParamsBase {

    private ArrayList<Printable> footerPrintables;

    public FinishQueueParams(String queueId, ArrayList<Printable> footerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.footerPrintables = footerPrintables;
    }

    /**
     * The popup settings and client parameters stay null with this constructor.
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
        boolean result = super.equals(obj);

        // Footers are compared only after the queue id, popup settings and client parameters
        // match.
        if(result && obj instanceof FinishQueueParams){
            result = equals(footerPrintables, ((FinishQueueParams) obj).getFooterPrintables());
        } else
            result = false;
        return result;
    }
}
