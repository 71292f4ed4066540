/*
 * Abstract base for printer backends that turns receipt, payment-provider, selfpicker and Z-report
 * data into printable text fragments; subclasses supply the connection and the actual print
 * methods and build their output from the protected string getters here. Amounts, weights,
 * percentages and dates go through formatters that are created on first use and then cached in
 * fields, so the locale seen at first use is kept for the life of the instance. Labels come from
 * Android string resources through the context field, which must be set before any label getter
 * runs. Almost every fragment passes through convertUnprintables, which returns its input
 * unchanged here and is the single place a subclass can rewrite characters its printer cannot
 * show.
 */
package com.tormetra.android.print;

import android.content.Context;
import android.os.Build;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.PreTaxSumEntry;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptSecurityData;
import com.tormetra.android.print.pojo.ReceiptTax;
import com.tormetra.android.print.pojo.ReceiptTaxItem;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonCancellationInfo;
import com.tormetra.android.print.pojo.ZbonPaymenttypesInfo;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.pojo.ZbonTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Holds connection state and cached formatters for one printer; each concrete backend extends it
 * and calls the getters while composing its own print layout.
 */
public abstract class PrinterHelper {

    private static final String LOGTAG = PrinterHelper.class.getName();

    /**
     * Default line width in characters, used by fillWithSpace and, minus two, by getLineCharCount.
     */
    private static final int LINE_CHAR_LENGTH_2INCH = 32;

    /**
     * Callback a backend can notify when its printer connection is established or lost; the helper
     * itself is passed back so a caller can tell several backends apart.
     */
    public interface Listener {
        void onConnected(PrinterHelper printerHelper);

        void onDisconnected(PrinterHelper printerHelper);
    }

    /**
     * Shared builder that the date format and several selfpicker fragments are delegated to.
     */
    private PrinterStringBuilder psb = new PrinterStringBuilder();

    protected Listener listener;

    protected boolean connected;

    /**
     * Current print mode; starts at 0 and is compared against requested modes by isModeChange.
     */
    protected int mode = 0;
    /**
     * Needed by getString and by getLocale on older Android versions; null here makes those calls
     * throw.
     */
    protected Context context;

    private DateFormat dateTimeFormat;
    private DateFormat dateTimeWithSecondsFormat;
    private DecimalFormat decimalFormat;
    private DecimalFormat weightFormat;
    private DecimalFormat currencyFormat;
    private NumberFormat percentageFormat;

    /**
     * Implementations take the mode and listener for this connection; the base class only keeps
     * the fields they may fill.
     */
    public abstract void connect(Context activityOrApplicationContext, int mode, Listener listener);

    public abstract void printReceipt(ReceiptPrint rp) throws PrintException;

    public abstract void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceipt) throws PrintException;

    public abstract void printZbon(ZbonPrint zp) throws PrintException;

    public abstract void printSelfpicker(SelfpickerPrint spp) throws PrintException;

    public abstract void printSelfpicker(List<SelfpickerPrint> spps) throws PrintException;

    public abstract void finishPrintSelfpickers() throws PrintException;

    /**
     * True when the requested mode differs from the stored one, e.g. stored 0 and requested 1
     * gives true, letting a backend skip reconfiguring when nothing changed.
     */
    protected boolean isModeChange(int mode) {
        return this.mode != mode;
    }

    protected DateFormat getDateTimeFormat() {
        return psb.getDateTimeFormat();
    }

    /**
     * Created lazily with a fixed German pattern, so 14:05:09 on a given day always prints with
     * seconds and dots, independent of the device locale.
     */
    protected DateFormat getDateTimeWithSecondsFormat() {
        if (dateTimeWithSecondsFormat == null) {
            dateTimeWithSecondsFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
        }
        return dateTimeWithSecondsFormat;
    }

    /**
     * Fixed three decimals with German symbols and a literal unit, e.g. 1.5 becomes "1,500 kg" and
     * 0.25 becomes "0,250 kg".
     */
    protected NumberFormat getWeightFormat() {
        if (weightFormat == null) {
            weightFormat = new DecimalFormat("#0.000 kg");
            weightFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));
        }
        return weightFormat;
    }

    /**
     * Uses the device locale from getLocale at first call and then keeps it; at least two integer
     * and two fraction digits, so 5.5 under a German locale formats as "05,50".
     */
    protected NumberFormat getDecimalFormat() {
        if (decimalFormat == null) {
            decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(getLocale());
            decimalFormat.setMinimumIntegerDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
        }
        return decimalFormat;
    }

    /**
     * Starts from the locale's currency format but swaps the currency symbol for the currency
     * code, so the code is printed where the symbol would stand; the same two-digit minimums as
     * getDecimalFormat apply.
     */
    protected NumberFormat getCurrencyFormat() {
        if (currencyFormat == null) {
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(getLocale());
            DecimalFormatSymbols decimalFormatSymbols = currencyFormat.getDecimalFormatSymbols();
            // Calls getDecimalFormat, so that formatter is created first if it does not yet exist.
            decimalFormatSymbols.setCurrencySymbol(getCurrencyCode());
            currencyFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            currencyFormat.setMinimumIntegerDigits(2);
            currencyFormat.setMinimumFractionDigits(2);
        }
        return currencyFormat;
    }

    /**
     * Derived from the currency attached to the locale-based decimal formatter rather than from
     * any receipt data.
     */
    protected String getCurrencyCode() {
        return getDecimalFormat().getCurrency().getCurrencyCode();
    }

    protected Locale getLocale() {
        // Up to and including Android M the locale is read from the context's resource
        // configuration, which needs context to be set; later versions use the JVM default locale.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().locale;
        }
        else {
            return Locale.getDefault();
        }
    }

    /**
     * One fractional digit with German symbols, e.g. 19 becomes "19,0" and 7 becomes "7,0".
     */
    protected NumberFormat getPercentageFormat() {
        if (percentageFormat == null) {
            percentageFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.GERMANY));
        }
        return percentageFormat;
    }

    /**
     * Builds the receipt head in the order header, customer name, address, date and tax number;
     * header, address and date are skipped when absent, while the customer name line is always
     * written.
     */
    protected String getStringReceiptHeader(ReceiptPrint rp) {
        StringBuilder sb = new StringBuilder();
        String header = getStringHeader(rp);
        if (header != null) {
            sb.append(header).append("\n");
        }
        sb.append(getStringCustomername(rp)).append("\n");
        String address = getStringAddress(rp);
        if(address != null) {
            sb.append(address).append("\n");
        }
        // The date string already ends with a newline, so the tax number lands on its own line;
        // without a date it follows the address line directly.
        String receiptDate = getStringReceiptDate(rp);
        if (receiptDate != null) {
            sb.append(receiptDate);
        }
        sb.append(getStringTaxnumber(rp));
        // The parts were already converted individually; the whole block is passed through the
        // hook once more.
        return convertUnprintables(sb.toString());
    }

    protected String getStringHeader(ReceiptPrint rp) {
        // Literal escape sequences and HTML line breaks in the stored header become real newlines
        // before the hook runs.
        return convertUnprintables(convertCarriageReturns(rp.getHeader()));
    }

    protected String getStringCustomername(ReceiptPrint rp) {
        return convertUnprintables(rp.getCustomername());
    }

    protected String getStringTaxnumber(ReceiptPrint rp) {
        return convertUnprintables(getString(R.string.posprint__receipt_principaltaxnumber) + " " + rp.getTaxnumber());
    }

    protected String getStringAddress(ReceiptPrint rp) {
        return convertUnprintables(convertCarriageReturns(rp.getCustomeraddress()));
    }

    /**
     * Null and 0 are both treated as no date and yield null, which getStringReceiptHeader uses to
     * skip the line.
     */
    protected String getStringReceiptDate(ReceiptPrint rp) {
        Long rd = rp.getReceiptDate();
        if(rd != null && rd != 0) {
            DateFormat f = getDateTimeFormat();
            return convertUnprintables(f.format(rd) + "\n");
        }
        else {
            return null;
        }
    }

    protected String getStringItemName(ReceiptitemPrint rip) {
        return convertUnprintables(rip.getItemName());
    }

    protected String getStringItemPriceWithVatShortDesc(ReceiptitemPrint rip) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(rip.getItemPrice()) + " " + rip.getVatShortDescription());
    }

    /**
     * Only line breaks are normalised here; this value does not go through convertUnprintables.
     */
    protected String getStringWeighingresult(ReceiptitemPrint rip) {
        return convertCarriageReturns(rip.getWeighingresult());
    }

    /**
     * Any non-null special price adds the fixed German tag with a trailing newline; the price
     * itself is not printed here.
     */
    protected String getSpecialpriceTag(ReceiptitemPrint rip) {
        if(rip.getItemSpecialPrice() != null) {
            return convertUnprintables("Sonderpreis \n");
        }
        else {
            return null;
        }
    }

    /**
     * Returns a quantity line only when the quantity is not exactly 1 and a packing unit name
     * exists, otherwise null.
     */
    protected String getStringItemDetails(ReceiptitemPrint rip) {
        double quantity = rip.getItemQuantity();
        String puName = rip.getPackingunitName();
        if(quantity != 1 && puName != null) {
            NumberFormat f = getCurrencyFormat();
            StringBuilder sb = new StringBuilder();
            // The double is formatted by %s, so quantity 2 with unit "Stk" gives "2.0 Stk", and
            // the line continues with " x " and the currency-formatted unit price.
            sb.append(String.format("%s %s", quantity, puName));
            sb.append(" x ");
            Double unitprice = rip.getItemUnitPrice();
            // A missing unit price leaves the line ending in " x ".
            if (unitprice != null) {
                sb.append(f.format(unitprice));
            }
            return convertUnprintables(sb.toString());
        }
        return null;
    }

    protected String getStringItemDiscountText(ReceiptitemPrint rip) {
        return convertUnprintables(rip.getItemDiscountText());
    }

    protected String getStringItemRoundingText(ReceiptitemPrint rip) {
        return convertUnprintables(String.format("Rundung %s", rip.getItemRoundingtext()));
    }

    /**
     * The minus sign is part of the format, so a stored 0.5 becomes "-00,50 \n" under a German
     * locale; null yields null so the caller can omit the line.
     */
    protected String getStringItemDiscountvalue(ReceiptitemPrint rip) {
        Double discountvalue = rip.getItemDiscountvalue();
        if (discountvalue != null) {
            NumberFormat f = getDecimalFormat();
            return convertUnprintables(String.format("-%s \n", f.format(discountvalue)));
        }
        else {
            return null;
        }
    }

    /**
     * Same shape as the discount value: leading minus, trailing space and newline, null when no
     * rounding value exists.
     */
    protected String getStringItemRoundingvalue(ReceiptitemPrint rip) {
        Double roundingvalue = rip.getItemRoundingvalue();
        if(roundingvalue != null) {
            NumberFormat f = getDecimalFormat();
            return convertUnprintables(String.format("-%s \n", f.format(roundingvalue)));
        }
        else {
            return null;
        }
    }

    protected String getStringTotal(ReceiptPrint rp) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(rp.getOrderTotal()));
    }

    protected String getStringGiven(PaymentPrint paymentPrint) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(paymentPrint.getPaymenttypeValue()));
    }

    protected String getStringBack(ReceiptPrint rp) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(rp.getChange()));
    }

    /**
     * The label and colon are always printed; the number is added only when present and not the
     * literal text "null" in any letter case.
     */
    protected String getStringVendorNumber(ReceiptPrint rp) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.posprint__receipt_vendornumber));
        sb.append(": ");
        String vn = rp.getVendorNumber();
        if (vn != null && !vn.equalsIgnoreCase("null")) {
            sb.append(vn);
        }
        return convertUnprintables(sb.toString());
    }

    protected String getStringReceiptnumber(ReceiptPrint rp) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.posprint__receipt_number));
        sb.append(": ");
        // In practise mode the practise label replaces the real receipt number.
        if (rp.isPractisemodeReceipt()) {
            sb.append(getString(R.string.posprint__practisemode));
        }
        else {
            sb.append(rp.getReceiptnumber());
        }
        return convertUnprintables(sb.toString());
    }

    protected String getStringCashdeskNumber(ReceiptPrint rp) {
        return convertUnprintables(getString(R.string.posprint__receipt_cashdesknumber) + ": " + rp.getCashdeskNumber());
    }

    /**
     * A missing name or the literal text "null" prints the label with an empty value.
     */
    protected String getStringLocationName(ReceiptPrint rp) {
        String locName = rp.getLocationName();
        if (locName == null || locName.equalsIgnoreCase("null")) {
            locName = "";
        }
        return convertUnprintables(getString(R.string.posprint__receipt_locationname) + ": " + locName);
    }

    /**
     * Scans payments in order and returns a line for the first one with a non-empty provider
     * receipt URL; no payments or no URL gives null. This line is not passed through
     * convertUnprintables.
     */
    protected String getStringECBeleg(ReceiptPrint rp) {
        List<PaymentPrint> ppl = rp.getPaymentPrints();
        if (ppl != null) {
            for(PaymentPrint pp : ppl) {
                String url = pp.getProviderReceipturl();
                if (isSet(url)) {
                    return getString(R.string.posprint__ecbeleg_prefix) + ": " + url;
                }
            }
        }
        return null;
    }

    /**
     * A null argument yields the failure text; with data present, the SCU flag is checked first
     * and wins over TSE, and if neither is set the result is an empty string.
     */
    protected String getStringSecurityHeading(ReceiptSecurityData rsd) {
        String s = "";
        if (rsd != null) {
            if (rsd.isSCU()) {
                s = getString(R.string.posprint__scu_heading) + ": ";
            }
            else if (rsd.isTSE()) {
                s = getString(R.string.posprint__tse_heading) + ": ";
            }
        }
        else {
            s = getString(R.string.posprint__securitydata_failed);
        }
        return convertUnprintables(s);
    }

    /**
     * These three getters share one rule: null data or an empty value returns null, otherwise
     * label, colon and value.
     */
    protected String getStringRksvNumber(ReceiptSecurityData rsd) {
        String n = null;
        if (rsd != null) {
            n = rsd.getRksvNumber();
        }
        if (isSet(n)) {
            return getString(R.string.posprint_rksv_number) + ": " + n;
        }
        return null;
    }

    protected String getStringRksvCashregisterId(ReceiptSecurityData rsd) {
        String id = null;
        if (rsd != null) {
            id = rsd.getRksvCashregisterId();
        }
        if (isSet(id)) {
            return getString(R.string.posprint_rksv_cashregisterid) + ": " + id;
        }
        return null;
    }

    protected String getStringRksvDatetime(ReceiptSecurityData rsd) {
        String d = null;
        if (rsd != null) {
            d = rsd.getRksvDatetime();
        }
        if (isSet(d)) {
            return getString(R.string.posprint_rksv_datetime) + ": " + d;
        }
        return null;
    }

    /**
     * Returns null whenever no coin count exists.
     */
    protected String getStringLoyalty(ReceiptPrint rp) {
        Integer coins = rp.getLoyaltyCoins();
        if (coins != null) {
            // productorder type 4: cancellation
            if (rp.getProductorderTypeId() == 4) {
                // A cancellation prints the absolute count, so -5 coins is shown as 5; a
                // cancellation whose coins were missed prints nothing.
                if (!rp.isLoyaltyCoinsMissed()) {
                    return String.format(getString(R.string.posprint__loyalty_card_coins_cancelled), Math.abs(coins));
                }
            } else {
                // For every other order type the missed or collected text is chosen and the count
                // is inserted unchanged.
                int resId = 0;
                if (rp.isLoyaltyCoinsMissed()) {
                    resId = R.string.posprint__loyalty_card_coins_missed;
                }
                else {
                    resId = R.string.posprint__loyalty_card_coins_collected;
                }
                return String.format(getString(resId), coins);
            }
        }
        return null;
    }

    protected String getStringFooter(ReceiptPrint rp) {
        return convertUnprintables(convertCarriageReturns(rp.getFooter()));
    }

    protected String getStringNetSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getNetSum()));
    }

    protected String getStringTaxSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getTaxSum()));
    }

    protected String getStringBruttoSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getBruttoSum()));
    }

    protected String getStringVatShortDesc(ReceiptTaxItem rti) {
        return convertUnprintables(rti.getVatShortDescription());
    }

    protected String getStringTaxrate(ReceiptTaxItem rti) {
        return convertUnprintables(getPercentageFormat().format(rti.getTaxrate()));
    }

    protected String getStringNetSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getNetSum()));
    }

    protected String getStringTaxSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getTaxSum()));
    }

    protected String getStringBruttoSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getBruttoSum()));
    }

    protected String getStringCustomerName(SelfpickerPrint spp) {
        return convertUnprintables(psb.getStringCustomerName(spp));
    }

    protected String getStringBundlenumber(SelfpickerPrint spp) {
        return convertUnprintables(psb.getStringBundlenumber(context, spp));
    }

    protected String getStringBundletare(SelfpickerPrint spp) {
        NumberFormat f = getWeightFormat();
        return convertUnprintables(getString(R.string.posprint__selfpicker_bundletare) + ": " + f.format(spp.getBundleTare()));
    }

    protected String getStringBarcode(SelfpickerPrint spp) {
        return convertUnprintables(psb.getStringBarcode(spp));
    }

    protected String getStringBundlestarted(SelfpickerPrint spp) {
        return convertUnprintables(psb.getStringBundlestarted(context, spp));
    }

    /**
     * Composes the Z-report head line by line: customer, optional address, timestamp with seconds,
     * tax number, then cash desk number together with either the X label or the Z number.
     */
    protected String getStringZbonHeader(ZbonPrint zp) {
        DateFormat df = getDateTimeWithSecondsFormat();
        StringBuilder sb = new StringBuilder();
        sb.append(zp.getCustomername());
        sb.append("\n");
        String address = zp.getCustomeraddress();
        if (address != null) {
            sb.append(convertCarriageReturns(address));
            sb.append("\n");
        }
        sb.append(df.format(zp.getTimestamp()));
        sb.append("\n");
        sb.append(getString(R.string.posprint__vat_number));
        sb.append(" ");
        sb.append(zp.getTaxnumber());
        sb.append("\n");
        sb.append(getString(R.string.posprint__cashdesk));
        sb.append(": ");
        sb.append(zp.getCashdesknumber());
        sb.append("   ");
        // The practise label is appended only for the X variant; the Z variant always shows its
        // report number.
        if (zp.isXbon()) {
            sb.append(getString(R.string.posprint__xbon));
            if (zp.isPractisemode()) {
                sb.append(" ");
                sb.append(getString(R.string.posprint__practisemode));
            }
        }
        else {
            sb.append(getString(R.string.posprint__zbonnumber));
            sb.append(" ");
            sb.append(zp.getZbonnumber());
        }
        sb.append("\n");
        sb.append(getString(R.string.posprint__first_receiptnumber));
        sb.append(" ");
        // A missing first or last receipt number is printed as "-".
        Long frn = zp.getFirstReceiptnumber();
        if (frn == null) {
            sb.append("-");
        }
        else {
            sb.append(frn);
        }
        sb.append("\n");
        sb.append(getString(R.string.posprint__last_receiptnumber));
        sb.append(": ");
        Long lrn = zp.getLastReceiptnumber();
        if (lrn == null) {
            sb.append("-");
        }
        else {
            sb.append(lrn);
        }
        sb.append("\n");
        return convertUnprintables(sb.toString());
    }

    protected String getStringLabel(PreTaxSumEntry ptse) {
        return convertUnprintables(ptse.getLabel());
    }

    protected String getStringPreTaxSum(PreTaxSumEntry ptse) {
        return convertUnprintables(getDecimalFormat().format(ptse.getPretaxsum()));
    }

    protected String getStringPreTaxTotalSum(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getPreTaxTotalSum()));
    }

    protected String getStringTaxTotalSum(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getTaxTotalSum()));
    }

    /**
     * Net total is derived as pre-tax total minus tax total, e.g. 119.00 minus 19.00 formats as
     * "100,00" under a German locale.
     */
    protected String getStringNetTaxTotalSum(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getPreTaxTotalSum() - zp.getTaxTotalSum()));
    }

    protected String getStringContainsVatvalue(ZbonTaxes zbt) {
        return convertUnprintables(getString(R.string.posprint__contains_short) + " " + getString(R.string.posprint__tax_short) + " " + getPercentageFormat().format(zbt.getVatvalue()));
    }

    protected String getStringNetVatvalue(ZbonTaxes zbt) {
        return convertUnprintables(getString(R.string.posprint__net) + " " + getPercentageFormat().format(zbt.getVatvalue()));
    }

    protected String getStringVatamount(ZbonTaxes zbt) {
        return convertUnprintables(getDecimalFormat().format(zbt.getVatamount()));
    }

    protected String getStringNetSum(ZbonTaxes zbt) {
        return convertUnprintables(getDecimalFormat().format(zbt.getNetsum()));
    }

    protected String getStringPaymenttypesSummary() {
        return convertUnprintables(getString(R.string.posprint__paymenttypes_summary));
    }

    protected String getStringPaymenttypeName(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(zpti.getPaymenttypeName());
    }

    protected String getStringPaymenttypeValue(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(getDecimalFormat().format(zpti.getPaymenttypeValue()));
    }

    protected String getStringPaymenttypeCount(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(String.valueOf(zpti.getPaymenttypeCount()));
    }

    protected String getStringCancellationCount(ZbonCancellationInfo zci) {
        return convertUnprintables(String.valueOf(zci.getCancellationCount()));
    }

    protected String getStringCancellationAmount(ZbonCancellationInfo zci) {
        return convertUnprintables(getDecimalFormat().format(zci.getCancellationAmount()));
    }

    protected String getStringTaxShortTotal() {
        return convertUnprintables(getString(R.string.posprint__tax_short) + " " + getString(R.string.posprint__total));
    }

    /**
     * Two trailing spaces separate the code from whatever the caller places after it.
     */
    protected String getStringCurrencyCode() {
        return convertUnprintables(getCurrencyCode() + "  ");
    }

    protected String getStringReceiptCancellation() {
        return convertUnprintables(getString(R.string.posprint__receipt_cancellation));
    }

    protected String getStringReceiptTotal() {
        return convertUnprintables(getString(R.string.posprint__receipt_total));
    }

    protected String getStringReceiptGivenSuffix() {
        return convertUnprintables(getString(R.string.posprint__receipt_given));
    }

    protected String getStringReceiptBack() {
        return convertUnprintables(getString(R.string.posprint__receipt_back));
    }

    protected String getStringTotalSum() {
        return convertUnprintables(getString(R.string.posprint__totalsum));
    }

    protected String getStringTax() {
        return convertUnprintables(getString(R.string.posprint__tax));
    }

    protected String getStringNet() {
        return convertUnprintables(getString(R.string.posprint__net));
    }

    protected String getStringGross() {
        return convertUnprintables(getString(R.string.posprint__gross));
    }

    protected String getStringGrossTotal() {
        return convertUnprintables(getString(R.string.posprint__gross) + " " + getString(R.string.posprint__total));
    }

    protected String getStringNetTotal() {
        return convertUnprintables(getString(R.string.posprint__net) + " " + getString(R.string.posprint__total));
    }

    protected String getStringBalance() {
        return convertUnprintables(getString(R.string.posprint__balance));
    }

    protected String getStringCashdeskQuota() {
        return convertUnprintables(getString(R.string.posprint__cashdesk_quota));
    }

    /**
     * Uses the currency formatter and, unlike most getters, skips convertUnprintables.
     */
    protected String getCashbalanceAsString(ZbonPrint zbonPrint) {
        return getCurrencyFormat().format(zbonPrint.getCashbalance());
    }

    protected String getStringCount() {
        return convertUnprintables(getString(R.string.posprint__count));
    }

    protected String getStringSales() {
        return convertUnprintables(getString(R.string.posprint__sales));
    }

    protected String getStringCancellationAfter() {
        return convertUnprintables(getString(R.string.posprint__cancellation_after));
    }

    protected String getStringCancellationTotal() {
        return convertUnprintables(getString(R.string.posprint__cancellation_total));
    }

    protected String getStringMemoryDeleted() {
        return convertUnprintables(getString(R.string.posprint__memory_deleted));
    }

    /**
     * Pads the number 0 with zeros to the line width and turns each zero into a dash; with the
     * default width of 30 the format is "%030d", giving 30 dashes.
     */
    protected String getStringDividingLine() {
        int cnt = getLineCharCount();
        return convertUnprintables(String.format("%0" + cnt + "d", 0).replace("0", "-"));
    }

    /**
     * Two characters narrower than the default line; subclasses can override this to change the
     * dividing line width.
     */
    protected int getLineCharCount() {
        return LINE_CHAR_LENGTH_2INCH - 2;
    }

    /**
     * Every resource label goes through here, so context must be non-null first.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Replaces the escaped text sequences (a backslash followed by r or n) and three spellings of
     * the HTML break tag with real newlines; null is returned as is.
     */
    protected String convertCarriageReturns(String s) {
        if (s != null) {
            // The combined backslash-r backslash-n pair is replaced first so it becomes one
            // newline; handling the single sequences first would turn it into two.
            return s.replace("\\r\\n", "\n")
                .replace("\\r", "\n")
                .replace("\\n", "\n")
                .replace("<br>", "\n")
                .replace("<br/>", "\n")
                .replace("<br />", "\n");
        }
        return s;
    }

    /**
     * Identity in the base class; overriding this one method changes the output of nearly every
     * getter.
     */
    protected String convertUnprintables(String s) {
        return s;
    }

    protected boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Uses the full 32-character line width, not the 30 used by getLineCharCount.
     */
    protected String fillWithSpace(String s1, String s2) {
        return StringUtils.fillWithSpace(s1, s2, LINE_CHAR_LENGTH_2INCH);
    }

    protected String fillWithSpace(String s1, String s2, int totalLength) {
        return StringUtils.fillWithSpace(s1, s2, totalLength);
    }

    protected String getExchangeMoneyLabel() {
        return convertUnprintables("Wechselgeld");
    }

    protected String getExchangeMoneyValue(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getExchangeMoneyValue()));
    }

    protected String getCashtransitBalanceValueLabel() {
        return convertUnprintables("Entnahmen");
    }

    protected String getCashtransitBalanceValue(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getCashtransitBalanceValue()));
    }

    /**
     * Halves the font size, rounding down to two decimals, then divides the line's dots by it and
     * rounds down to a whole count; a font size below 0.02 halves to zero and the division throws
     * ArithmeticException.
     */
    protected int calcPrintableChars(int lineDots, float fontSize) {
        BigDecimal bdDots = BigDecimal.valueOf(lineDots);
        BigDecimal bdFontSize = BigDecimal.valueOf(fontSize);
        BigDecimal bdTwo = BigDecimal.valueOf(2);
        int cnt = bdDots.divide(
                bdFontSize.divide(
                        bdTwo,
                        2,
                        RoundingMode.DOWN
                ),
                0,
                RoundingMode.DOWN
        ).intValue();
        // For exactly 384 dots the count is reduced by one, e.g. font size 24 halves to 12.00, 384
        // divided by 12 gives 32, and 31 is returned.
        if (lineDots == 384) {
            cnt--;
        }
        WiLog.d(LOGTAG, "calcPrintableChars: lineDots = " + lineDots + ", fontSize = " + fontSize + ", cnt = " + cnt);
        return cnt;
    }

}
