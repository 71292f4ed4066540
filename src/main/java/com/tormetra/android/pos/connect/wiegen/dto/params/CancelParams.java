/*
 * Parameters for a cancel request on one entry of a queue. The queue id and popup settings come
 * from the base, and this class adds the entry index, a currency code and template printables.
 * validate and equals both run the parent checks first and then the added fields.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class CancelParams extends QueuePopupParamsBase {

    /**
     * Must be positive for validate to pass: 0 or -1 is rejected and 1 is accepted.
     */
    private int queueIndex;
    private String currencyCode;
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
        // The queue id check runs first, so with a null queue id and queueIndex 0 the exception
        // message names queueId.
        super.validate();
        if(queueIndex <= 0) throw new IllegalArgumentException("queueIndex must be > 0!");
        if(currencyCode == null || currencyCode.isEmpty()) throw new IllegalArgumentException("currencyCode may not be null or empty!");
        // An empty template list fails just as a null one does.
        if(templatePrintables == null || templatePrintables.isEmpty()) throw new IllegalArgumentException("templatePrintables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        // The added fields count only after the parent fields match. queueIndex compares as an
        // int, currencyCode with String.equals, and the printables through the inherited two-value
        // comparison.
        if(result && obj instanceof CancelParams){
            CancelParams otherObj = (CancelParams) obj;
            result = queueIndex == otherObj.getQueueIndex() &&
                    currencyCode.equals(otherObj.getCurrencyCode()) &&
                    equals(templatePrintables, otherObj.getTemplatePrintables());
        } else
            result = false;
        return result;
    }
}
