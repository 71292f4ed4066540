/*
 * Builds the text lines of a self-picker slip from a SelfpickerPrint. Labelled lines take their
 * label from the app's string resources and append ": " and the value. Customer name and barcode
 * are passed through unchanged.
 */
package com.tormetra.android.print;

import android.content.Context;

import com.tormetra.android.print.pojo.SelfpickerPrint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PrinterStringBuilder {

    private DateFormat dateTimeFormat;

    public DateFormat getDateTimeFormat() {
        // The formatter is created on the first call and reused after that, with German locale and
        // a day-first 24-hour pattern.
        if(dateTimeFormat == null){
            dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
        }
        return dateTimeFormat;
    }

    public String getStringCustomerName(SelfpickerPrint spp) {
        return spp.getCustomerName();
    }

    public String getStringBundlenumber(Context context, SelfpickerPrint spp) {
        return context.getString(R.string.posprint__selfpicker_bundlenumber) + ": " + spp.getBundleNumber();
    }

    public String getStringBundlestarted(Context context, SelfpickerPrint spp) {
        DateFormat f = getDateTimeFormat();
        return context.getString(R.string.posprint__selfpicker_bundlestarted) + ": " + f.format(spp.getBundleStarted());
    }

    public String getStringBarcode(SelfpickerPrint spp) {
        return spp.getBarcode();
    }
}
