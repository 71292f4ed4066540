/*
 * Parameters to set up a queue with a title and header printables, on top of the queue id and
 * popup settings. validate requires a queue id and a non-null title, while the header list may be
 * null or empty. equals compares the title and headers after the parent fields.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class InitQueueParams extends QueuePopupParamsBase {

    private String queueTitle;

    private ArrayList<Printable> headerPrintables;

    public InitQueueParams(String queueId, String queueTitle, ArrayList<Printable> headerPrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.queueTitle = queueTitle;
        this.headerPrintables = headerPrintables;
    }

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
        // Only null is rejected, so an empty title passes.
        if(queueTitle == null) throw new IllegalArgumentException("queueTitle may not be null!");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof InitQueueParams){
            InitQueueParams iqp = (InitQueueParams) obj;
            // The title is compared with String.equals, so it must match exactly, including case.
            result = queueTitle.equals(iqp.getQueueTitle());
            // Headers are compared only when the titles already matched.
            result = result && equals(getHeaderPrintables(), iqp.getHeaderPrintables());
        } else
            result = false;
        return result;
    }
}
