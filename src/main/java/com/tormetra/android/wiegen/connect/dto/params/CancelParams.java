/*
 * Parameters for a cancel call on a queue entry: the inherited queue id and popup settings, plus a
 * queue index, a currency code and template printables. validate runs the queue id check and then
 * requires each of the three own fields. equals extends the popup comparison with all three.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class CancelParams extends QueuePopupParamsBase {

    /**
     * Must be at least 1 to pass validate: index 1 passes, while 0 or -3 throws.
     */
    private int queueIndex;
    private String currencyCode;
    /**
     * Stored by reference, so later changes to the caller's list are visible here.
     */
    private ArrayList<Printable> templatePrintables;

    public CancelParams(String queueId, int queueIndex, String currencyCode, ArrayList<Printable> templatePrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.queueIndex = queueIndex;
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public ArrayList<Printable> getTemplatePrintables() {
        return templatePrintables;
    }

    public void setTemplatePrintables(ArrayList<Printable> templatePrintables) {
        this.templatePrintables = templatePrintables;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Runs first, so a missing queue id is reported before any problem with these fields.
        super.validate();
        if(queueIndex <= 0) throw new IllegalArgumentException("queueIndex must be > 0!");
        if(this.currencyCode == null || this.currencyCode.isEmpty()) throw new IllegalArgumentException("currencyCode may not be null or empty!");
        // A list holding one printable passes, and an empty list fails in the same way as null.
        if(this.templatePrintables == null || this.templatePrintables.isEmpty()) throw new IllegalArgumentException("templatePrintables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof CancelParams) {
            CancelParams otherObj = ((CancelParams) obj);
            // All three own fields must match, in addition to the queue id, the popup settings and
            // the base fields.
            return queueIndex == otherObj.getQueueIndex()
                    && currencyCode.equals(otherObj.getCurrencyCode())
                    && equals(templatePrintables, otherObj.getTemplatePrintables());
        } else {
            return false;
        }
    }
}
