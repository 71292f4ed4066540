/*
 * Queue call parameters that add a currency code and template printables to the queue id and popup
 * settings. validate runs the queue id check, then requires a non-empty currency code and a
 * non-empty template list. equals adds both fields to the inherited comparison.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueuePopupParamsBase;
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
     * Short form: client parameters and both popup options are left null.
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
    public void validate() throws IllegalArgumentException {
        // The queue id is checked first, so with a null id and a null currency the queue id error
        // is the one thrown.
        super.validate();
        if(this.currencyCode == null || this.currencyCode.isEmpty()) throw new IllegalArgumentException("queueTitle may not be null or empty!");
        // A list with one printable passes, and an empty list fails just as null does.
        if(this.templatePrintables == null || this.templatePrintables.isEmpty()) throw new IllegalArgumentException("templatePrintables may not be null or empty!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof GetWeighingResultParams) {
            GetWeighingResultParams p = (GetWeighingResultParams) obj;
            // The currency code is compared with String.equals, which is case-sensitive, so "EUR"
            // and "eur" differ.
            return currencyCode.equals(p.getCurrencyCode()) && equals(templatePrintables, p.getTemplatePrintables());
        } else {
            return false;
        }
    }
}
