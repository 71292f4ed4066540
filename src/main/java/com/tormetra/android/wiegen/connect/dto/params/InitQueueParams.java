/*
 * Queue call parameters that add a queue title and header printables to the queue id and popup
 * settings. validate requires a non-null title after the queue id check and leaves the header list
 * unchecked. equals compares the title first, then the header list, after the inherited fields.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class InitQueueParams extends QueuePopupParamsBase {

    /**
     * An empty title passes validate, because only null is rejected.
     */
    private String queueTitle;
    private ArrayList<Printable> headerPrintables;

    public InitQueueParams(String queueId, String queueTitle, ArrayList<Printable> headerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.queueTitle = queueTitle;
        this.headerPrintables = headerPrintables;
    }

    /**
     * Short form: client parameters and both popup options stay null.
     */
    public InitQueueParams(String queueId, String queueTitle, ArrayList<Printable> headerPrintables) {
        super(queueId);
        this.queueTitle = queueTitle;
        this.headerPrintables = headerPrintables;
    }

    public String getQueueTitle() {
        return queueTitle;
    }

    public void setQueueTitle(String queueTitle) {
        this.queueTitle = queueTitle;
    }

    public ArrayList<Printable> getHeaderPrintables() {
        return headerPrintables;
    }

    public void setHeaderPrintables(ArrayList<Printable> headerPrintables) {
        this.headerPrintables = headerPrintables;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        super.validate();
        if(queueTitle == null) throw new IllegalArgumentException("queueTitle may not be null!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof InitQueueParams) {
            InitQueueParams iqp = ((InitQueueParams) obj);
            // The title is compared before the headers, so a title mismatch returns false without
            // the lists being compared.
            if(queueTitle.equals(iqp.getQueueTitle())) {
                return equals(this.getHeaderPrintables(), iqp.getHeaderPrintables());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
