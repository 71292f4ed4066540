/*
 * Parameters requesting the weighing result of a queue, carrying a currency code and template
 * printables beside the queue id and popup settings. validate requires all three to be present and
 * non-empty. equals checks the parent fields, then the currency code, then the templates.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class GetWeighingResultParams extends QueuePopupParamsBase {

    private String currencyCode;
    private ArrayList<Printable> templatePrintables;

    public GetWeighingResultParams(String queueId, String currencyCode, ArrayList<Printable> templatePrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
    }

    /**
     * Leaves the popup settings and client parameters null; validate still needs a currencyCode
     * and a non-empty template list.
     */
    public GetWeighingResultParams(String queueId, String currencyCode, ArrayList<Printable> templatePrintables) {
        super(queueId);
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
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
    public void validate() throws IllegalArgumentException{
        // The queue id is checked first, so its message is the one thrown when several fields are
        // missing.
        super.validate();
        if(currencyCode == null || currencyCode.isEmpty()) throw new IllegalArgumentException("currencyCode may not be null or empty!");
        if(templatePrintables == null || templatePrintables.isEmpty()) throw new IllegalArgumentException("templatePrintables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof GetWeighingResultParams){
            GetWeighingResultParams p = (GetWeighingResultParams) obj;
            // Compared with String.equals, so case matters: "EUR" and "eur" count as different.
            result = currencyCode.equals(p.getCurrencyCode());
            // Templates are compared only if the currency codes already matched.
            result = result && equals(templatePrintables, p.getTemplatePrintables());
        } else
            result = false;
        return result;
    }
}
