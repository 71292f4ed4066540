/*
 * Drives a Sunmi built-in printer through SunmiPrinterService to print sales receipts, selfpicker
 * bundle labels, Zbon reports (with an Xbon variant) and payment provider receipts, building each
 * page from text, column rows, bitmaps, barcodes and QR codes. connect binds the service through
 * InnerPrinterManager, and the inner Callback forwards bind and unbind events to onConnected and
 * onDisconnected, which set printerService, read the paper width and notify the listener. The
 * print methods can only work after onConnected has supplied the service. Font size, alignment and
 * bold are printer state that carries from one command to the next, so each routine sets what it
 * needs before printing; the font size is also cached so the line width in characters can be
 * computed.
 */
package com.tormetra.android.print.sunmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.PrinterHelper;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;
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

import java.util.List;

/**
 * Uses the connected, context, listener and mode fields and the getString text builders of
 * PrinterHelper; callers use connect and the overridden print methods.
 */
public class SunmiHelper extends PrinterHelper {

    private static final String LOGTAG = SunmiHelper.class.getName();

    /**
     * Shared instance created lazily by getInstance.
     */
    private static SunmiHelper INSTANCE = null;

    /**
     * Null until the service is bound and again after unbind; while null, every printer call
     * throws a NullPointerException.
     */
    private SunmiPrinterService printerService;
    /**
     * paperWidth is 58 when getPrinterPaper reports 1 and 80 for any other value; lineDots follows
     * it, 384 for 58 and 560 for 80, and feeds every characters-per-line calculation.
     */
    private int paperWidth;
    private int lineDots;

    /**
     * Passed both to setAlignment and as per-column alignments in the column print calls.
     */
    private static final int LEFT_ALIGN = 0;
    private static final int CENTER_ALIGN = 1;
    private static final int RIGHT_ALIGN = 2;

    /**
     * Mirrors the last size sent through setFontSize and stays 0 until the first call, so
     * character counts depend on calling setFontSize first.
     */
    private float activeFontSize;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SunmiHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SunmiHelper();
        }
        return INSTANCE;
    }

    /* ---------- Connection ---------- */

    @Override
    public void connect(Context context, int mode, Listener listener) {
        WiLog.d(LOGTAG, "connect");
        // Stored before binding because Callback reports back through this.listener, and a repeat
        // connect replaces the listener that is told.
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        // On a repeat connect the bound service is reused and the listener hears back at once.
        // When binding fails, the error is logged and the listener is told there is no printer.
        if (!connected) {
            try {
                // The outcome arrives later through Callback, not through this call.
                InnerPrinterManager.getInstance().bindService(context, new Callback());
            } catch (InnerPrinterException e) {
                WiLog.e(LOGTAG, "connect", e);
                listener.onDisconnected(this);
            }
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Runs on a successful bind: resets the printer, derives paperWidth and lineDots, then marks
     * the helper connected and tells the listener.
     */
    protected void onConnected(SunmiPrinterService service) {
        WiLog.d(LOGTAG, "onConnected");
        printerService = service;
        try {
            service.printerInit(null);
            paperWidth = printerService.getPrinterPaper() == 1 ? 58 : 80;
            lineDots = paperWidth == 80 ? 560 : 384;
        } catch (Exception e) {
            WiLog.e(LOGTAG, "onConnected", e);
        }
        connected = true;
        listener.onConnected(this);
    }

    /**
     * Drops the service reference so later print calls fail instead of using an unbound service.
     */
    protected void onDisconnected() {
        WiLog.d(LOGTAG, "onDisconnected");
        printerService = null;
        connected = false;
        listener.onDisconnected(this);
    }

    /**
     * Forwards both service events to the outer helper, so all connection state changes happen in
     * one place.
     */
    private class Callback extends InnerPrinterCallback {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            SunmiHelper.this.onConnected(service);
        }

        @Override
        protected void onDisconnected() {
            SunmiHelper.this.onDisconnected();
        }
    }

    /* ---------- Public printing ---------- */

    @Override
    public synchronized void printReceipt(ReceiptPrint rp) throws PrintException {
        // Synchronized so receipts printed from two threads cannot interleave their commands; the
        // other print methods do not take this lock. Any failure, including a missing service,
        // surfaces as a PrintException.
        WiLog.d(LOGTAG, "printReceipt");
        try {
            setFontSize(24);
            // Center alignment stays in effect for the logo, the copy marker and the header text.
            alignCenter();
            Bitmap logo = rp.getLogo();
            if (logo != null) {
                printBitmap(logo);
                lineFeed(1);
            }
            if (rp.isCopy()) {
                lineFeed(1);
                setFontSize(36);
                printText("KOPIE");
                setFontSize(24);
                lineFeed(1);
            }
            printText(getStringReceiptHeader(rp));
            lineFeed(1);

            // The cancellation text is printed only when the product order type id is 4.
            if (rp.getProductorderTypeId() == 4) {
                alignCenter();
                printText(getStringReceiptCancellation());
            }
            lineFeed(1);
            // Header row over the amount column; the right text ends in two spaces, matching the
            // padding of the total, payment and change amounts below.
            printRow(" ", getStringCurrencyCode() + "  ");
            lineFeed(1);

            List<ReceiptitemPrint> ripList = rp.getReceiptitemPrints();
            if (ripList != null) {
                for (ReceiptitemPrint rip : ripList) {
                    alignLeft();
                    // Each item is one row split three to one between name and price; the optional
                    // lines after it are indented by three spaces.
                    printRow(getStringItemName(rip), getStringItemPriceWithVatShortDesc(rip));
                    String itemDetails = getStringItemDetails(rip);
                    if (itemDetails != null) {
                        alignLeft();
                        printText("   " + itemDetails);
                        lineFeed(1);
                    }
                    String specialpriceTag = getSpecialpriceTag(rip);
                    if (specialpriceTag != null) {
                        alignLeft();
                        printText("   " + specialpriceTag);
                        lineFeed(1);
                    }
                    String weighingresult = getStringWeighingresult(rip);
                    // No alignment call here; the weighing line inherits the left alignment set
                    // for the item row.
                    if (isSet(weighingresult)) {
                        printText(weighingresult);
                        lineFeed(1);
                    }
                    String itemDiscountvalue = getStringItemDiscountvalue(rip);
                    String itemDiscountText = getStringItemDiscountText(rip);
                    // A discount row needs both value and text; if either is null the row is
                    // skipped, and the rounding row follows the same rule.
                    if (itemDiscountvalue != null && itemDiscountText != null) {
                        alignLeft();
                        printRow("   " + itemDiscountText, itemDiscountvalue + " ");
                    }
                    String itemRoundingvalue = getStringItemRoundingvalue(rip);
                    String itemRoundingtext = getStringItemRoundingText(rip);
                    if (itemRoundingvalue != null && itemRoundingtext != null) {
                        alignLeft();
                        printRow("   " + itemRoundingtext, itemRoundingvalue + " ");
                    }
                }
            }
            // printDividingLine switches alignment to left, so everything after it starts left
            // aligned.
            printDividingLine();
            setBoldOn();
            // Three columns weighted 2:1:1 put label, currency code and right-aligned amount on
            // one line.
            printRow(getStringReceiptTotal(), getStringCurrencyCode(), getStringTotal(rp) + "  ");
            setBoldOff();
            printDividingLine();

            List<PaymentPrint> ppList = rp.getPaymentPrints();
            if (ppList != null) {
                for (PaymentPrint paymentPrint : ppList) {
                    setBoldOn();
                    printRow(getStringReceiptGivenSuffix() + paymentPrint.getPaymenttypeLabel(), getStringCurrencyCode(), getStringGiven(paymentPrint) + "  ");
                    setBoldOff();
                    // The provider customer receipt is printed right after its payment row; a null
                    // receipt is skipped by the helper.
                    printPaymentProviderReceipt(paymentPrint.getProviderCustomerReceipt());
                }
            }

            // The change row appears only when the receipt carries a change value.
            if (rp.getChange() != null) {
                setBoldOn();
                printRow(getStringReceiptBack(), getStringCurrencyCode(), getStringBack(rp) + "  ");
                setBoldOff();
            }

            lineFeed(1);
            // The font must be set to 21 before computing charsPart, because the character count
            // is read from activeFontSize; each of the five tax columns then gets a fifth of that
            // count.
            setFontSize(21);
            int charsPart = calcPrintableChars(lineDots, activeFontSize) / 5;
            printTaxHeadline(charsPart);

            // With no ReceiptTax the item lines are skipped, yet printTaxSum still runs with the
            // null value.
            List<ReceiptTaxItem> rtiList = null;
            ReceiptTax receiptTax = rp.getReceiptTax();
            if (receiptTax != null) {
                rtiList = receiptTax.getReceiptTaxItems();
            }
            if (rtiList != null) {
                for (ReceiptTaxItem rti : rtiList) {
                    printTaxLine(rti, charsPart);
                }
            }
            printTaxSum(receiptTax, charsPart);

            setFontSize(24);
            lineFeed(1);

            printText(getStringVendorNumber(rp));
            lineFeed(1);
            printText(getStringReceiptnumber(rp));
            lineFeed(1);
            printText(getStringCashdeskNumber(rp));
            lineFeed(1);
            printText(getStringLocationName(rp));
            // The EC receipt line gets its own line feed only when present, so the location line
            // is not followed by a blank line otherwise.
            String ecBeleg = getStringECBeleg(rp);
            if (isSet(ecBeleg)) {
                lineFeed(1);
                printText(ecBeleg);
            }

            lineFeed(2);
            setFontSize(20);
            // The security heading is printed even when secData is null.
            ReceiptSecurityData secData = rp.getReceiptSecurityData();
            printText(getStringSecurityHeading(secData));
            lineFeed(2);
            if (secData != null) {
                // Adds one extra blank line after the security lines only if at least one of the
                // three was printed.
                boolean lineBreakNecessary = false;
                String rksvNumber = getStringRksvNumber(secData);
                if (isSet(rksvNumber)) {
                    lineBreakNecessary = true;
                    println(rksvNumber);
                }
                String rksvCashregisterId = getStringRksvCashregisterId(secData);
                if (isSet(rksvCashregisterId)) {
                    lineBreakNecessary = true;
                    println(rksvCashregisterId);
                }
                String rksvDatetime = getStringRksvDatetime(secData);
                if (isSet(rksvDatetime)) {
                    lineBreakNecessary = true;
                    println(rksvDatetime);
                }
                if (lineBreakNecessary) {
                    lineFeed(1);
                }

                // The QR code is printed centered at size 24, and only when security data exists.
                setFontSize(24);
                alignCenter();
                printQRCode(secData.getQrCode());
            }

            // Restores size 24 on the path where secData was null and the font is still at 20.
            setFontSize(24);
            String loyalty = getStringLoyalty(rp);
            if (loyalty != null) {
                alignLeft();
                lineFeed(1);
                printText(loyalty);
                lineFeed(1);
            }

            String footnote = getStringFooter(rp);
            if (footnote != null) {
                alignCenter();
                lineFeed(1);
                printText(footnote);
                lineFeed(1);
            }

            // Four blank lines and a cut end the receipt, as they do the Zbon and the standalone
            // provider receipt.
            lineFeed(4);
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(List<SelfpickerPrint> sppList) throws PrintException {
        // Prints all bundles in one run and cuts once at the end; a null or empty list still
        // produces one feed and a cut.
        try {
            setFontSize(28);
            setBoldOn();
            if (sppList != null && !sppList.isEmpty()) {
                // The customer name is taken from the first entry only and printed once above all
                // bundles.
                String customerName = getStringCustomerName(sppList.get(0));
                if (isSet(customerName)) {
                    alignCenter();
                    printText(customerName);
                    lineFeed(1);
                }
                for (SelfpickerPrint spp : sppList) {
                    lineFeed(2);
                    // Size, bold and alignment are reset per entry because the previous entry
                    // ended at size 24 with bold off.
                    setFontSize(28);
                    setBoldOn();
                    alignLeft();
                    printText(getStringBundlenumber(spp));
                    lineFeed(1);
                    printText(getStringBundletare(spp));
                    lineFeed(1);
                    setFontSize(24);
                    setBoldOff();
                    printText(getStringBundlestarted(spp));
                    lineFeed(1);
                    if (spp.getBarcode() != null) {
                        alignCenter();
                        printBarcode(getStringBarcode(spp));
                        alignLeft();
                    }
                    lineFeed(1);
                }
            }
            lineFeed(1);
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(SelfpickerPrint spp) throws PrintException {
        try {
            setFontSize(28);
            setBoldOn();
            String customerName = getStringCustomerName(spp);
            if (isSet(customerName)) {
                alignCenter();
                printText(customerName);
                lineFeed(1);
            }
            lineFeed(2);
            alignLeft();
            printText(getStringBundlenumber(spp));
            lineFeed(1);
            printText(getStringBundletare(spp));
            lineFeed(1);
            setFontSize(24);
            setBoldOff();
            printText(getStringBundlestarted(spp));
            lineFeed(1);
            if (spp.getBarcode() != null) {
                alignCenter();
                printBarcode(getStringBarcode(spp));
                alignLeft();
            }
            lineFeed(2);
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void finishPrintSelfpickers() throws PrintException {
        try {
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    /**
     * Only the content varies; the other arguments are fixed, so every barcode has the same format
     * and size.
     */
    private void printBarcode(String barcode) throws RemoteException {
        printerService.printBarCode(barcode, 8, 100, 2, 0, null);
    }

    @Override
    public void printZbon(ZbonPrint zp) throws PrintException {
        try {
            setFontSize(24);

            alignLeft();
            printText(getStringZbonHeader(zp));
            lineFeed(1);

            // The entry lists are iterated without null checks, so a null list throws and is
            // reported as a PrintException.
            for (PreTaxSumEntry ptse : zp.getPreTaxSumEntries()) {
                printRow(getStringLabel(ptse), getStringPreTaxSum(ptse));
            }
            printRow(getStringGross(), getStringPreTaxTotalSum(zp));

            lineFeed(1);
            for (ZbonTaxes zbt : zp.getTaxdata()) {
                printRow(getStringContainsVatvalue(zbt), getStringVatamount(zbt));
            }
            printRow(getStringTaxShortTotal(), getStringTaxTotalSum(zp));

            lineFeed(1);
            // The same tax data is walked a second time, now for net values instead of contained
            // VAT.
            for (ZbonTaxes zbt : zp.getTaxdata()) {
                printRow(getStringNetVatvalue(zbt), getStringNetSum(zbt));
            }
            printRow(getStringNetTotal(), getStringNetTaxTotalSum(zp));

            lineFeed(1);
            // The balance line shows the same pre-tax total sum as the gross line.
            printRow(getStringBalance(), getStringPreTaxTotalSum(zp));

            lineFeed(1);
            printText(getStringPaymenttypesSummary());
            lineFeed(1);
            List<ZbonPaymenttypesInfo> paymenttypesInfos = zp.getPaymenttypesInfos();
            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                printRow(getStringPaymenttypeName(pti), getStringPaymenttypeValue(pti));
            }
            // Exchange money and cash transit rows appear only on an Xbon, each only when its
            // value is set.
            if (zp.isXbon()) {
                if (zp.getExchangeMoneyValue() != null) {
                    printRow(getExchangeMoneyLabel(), getExchangeMoneyValue(zp));
                }
                if (zp.getCashtransitBalanceValue() != null) {
                    printRow(getCashtransitBalanceValueLabel(), getCashtransitBalanceValue(zp));
                }
            }
            printRow(getStringCashdeskQuota(), getCashbalanceAsString(zp));

            lineFeed(1);
            // Count table heading; each payment type row below puts its count in the middle column
            // and leaves the right one blank.
            printRow(" ", LEFT_ALIGN, getStringCount(), CENTER_ALIGN, getStringSales() + " ", RIGHT_ALIGN);
            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                printRow(getStringPaymenttypeName(pti) + " " + getStringSales(), LEFT_ALIGN, getStringPaymenttypeCount(pti), CENTER_ALIGN, " ", RIGHT_ALIGN);
            }

            lineFeed(1);
            ZbonCancellationInfo zci = zp.getCancellationInfos();
            // Both cancellation rows take count and amount from the same ZbonCancellationInfo, so
            // they show identical figures.
            printRow(getStringCancellationAfter(), LEFT_ALIGN, getStringCancellationCount(zci), CENTER_ALIGN, getStringCancellationAmount(zci), RIGHT_ALIGN);
            printRow(getStringCancellationTotal(), LEFT_ALIGN, getStringCancellationCount(zci), CENTER_ALIGN, getStringCancellationAmount(zci), RIGHT_ALIGN);

            // The memory-deleted note is printed only on a Zbon, never on an Xbon.
            if (!zp.isXbon()) {
                lineFeed(1);
                alignCenter();
                printText(getStringMemoryDeleted());
            }

            lineFeed(4);
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrintException {
        try {
            setFontSize(24);
            printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());
            lineFeed(4);
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    /**
     * Frames the receipt lines between dividing lines, printing each line that isSet accepts; a
     * null receipt prints nothing at all.
     */
    private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) throws RemoteException {
        if (ppr != null) {
            lineFeed(1);
            printDividingLine();
            for (PaymentProviderReceiptLine l : ppr.getLines()) {
                String t = l.getText();
                if (isSet(t)) {
                    printText(t);
                    lineFeed(1);
                }
            }
            printDividingLine();
        }
    }

    /**
     * Unlike the print methods, the LCD calls pass failures through unwrapped.
     */
    public void displayLCDText(String text) throws Exception {
        printerService.sendLCDString(text, null);
    }

    public void displayLCDText(String topText, String bottomText) throws Exception {
        printerService.sendLCDDoubleString(topText, bottomText, null);
    }

    /* ---------- Helpers ---------- */

    @Override
    protected int getLineCharCount() {
        // Depends on the current font, so the result changes after each setFontSize call.
        return calcPrintableChars(lineDots, activeFontSize);
    }

    /**
     * The cache is updated only after the service accepts the size, so a failed call keeps the old
     * value.
     */
    private void setFontSize(float fontSize) throws RemoteException {
        printerService.setFontSize(fontSize, null);
        activeFontSize = fontSize;
    }

    private void alignLeft() throws RemoteException {
        printerService.setAlignment(LEFT_ALIGN, null);
    }

    private void alignCenter() throws RemoteException {
        printerService.setAlignment(CENTER_ALIGN, null);
    }

    private void alignRight() throws RemoteException {
        printerService.setAlignment(RIGHT_ALIGN, null);
    }

    /**
     * Zero or negative counts send nothing to the printer.
     */
    private void lineFeed(int lines) throws RemoteException {
        if (lines > 0) {
            printerService.lineWrap(lines, null);
        }
    }

    private void printBitmap(Bitmap bitmap) throws RemoteException {
        printerService.printBitmap(bitmap, null);
    }

    private void printText(String text) throws RemoteException {
        printerService.printText(text, null);
    }

    private void println(String text) throws RemoteException {
        printText(text);
        lineFeed(1);
    }

    /**
     * Two columns weighted 3:1, label left and value right aligned.
     */
    private void printRow(String leftText, String rightText) throws RemoteException {
        String[] colsTextArr = {leftText, rightText};
        int[] colsWidthArr = {3, 1};
        int[] colsAlign = {LEFT_ALIGN, RIGHT_ALIGN};
        printerService.printColumnsString(colsTextArr, colsWidthArr, colsAlign, null);
    }

    /**
     * Three columns weighted 2:1:1; only the last is right aligned.
     */
    private void printRow(String leftText, String middleText, String rightText) throws RemoteException {
        String[] colsTextArr = {leftText, middleText, rightText};
        int[] colsWidthArr = {2, 1, 1};
        int[] colsAlign = {LEFT_ALIGN, LEFT_ALIGN, RIGHT_ALIGN};
        printerService.printColumnsString(colsTextArr, colsWidthArr, colsAlign, null);
    }

    /**
     * Same 2:1:1 weights as the three-column row, but with caller-chosen alignments.
     */
    private void printRow(String leftText, int leftAlign, String middleText, int middleAlign, String rightText, int rightAlign) throws RemoteException {
        String[] colsTextArr = {leftText, middleText, rightText};
        int[] colsWidthArr = {2, 1, 1};
        int[] colsAlign = {leftAlign, middleAlign, rightAlign};
        printerService.printColumnsString(colsTextArr, colsWidthArr, colsAlign, null);
    }

    /**
     * Leaves the printer left aligned after the line is printed.
     */
    private void printDividingLine() throws RemoteException {
        alignLeft();
        printText(getStringDividingLine());
        lineFeed(1);
    }

    /**
     * Sends raw bytes straight to the printer; setBoldOff sends the same sequence with a final
     * byte of zero.
     */
    private void setBoldOn() throws RemoteException {
        byte[] data = new byte[]{0x1B, 0x45, 0x0F};
        printerService.sendRAWData(data, null);
    }

    private void setBoldOff() throws RemoteException {
        byte[] data = new byte[]{0x1B, 0x45, 0x00};
        printerService.sendRAWData(data, null);
    }

    /**
     * Widths are character counts summing to 5 * charsPart + 1; with charsPart 6 they are 7, 5, 6,
     * 7, 6, which keeps the headline aligned with printTaxLine.
     */
    private void printTaxHeadline(int charsPart) throws RemoteException {
        String[] colsTextArr = {getStringTax(), "%", getStringNet(), getStringTax(), getStringGross()};
        int[] colsAlign = {LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN};
        int[] colsWidth = {charsPart + 1, charsPart - 1, charsPart, charsPart + 1, charsPart};
        printerService.printColumnsText(colsTextArr, colsWidth, colsAlign, null);
    }

    private void printTaxLine(ReceiptTaxItem rti, int charsPart) throws RemoteException {
        String[] colsTextArr = {getStringVatShortDesc(rti) + "=", getStringTaxrate(rti) + "%", getStringNetSum(rti), getStringTaxSum(rti), getStringBruttoSum(rti)};
        int[] colsAlign = {LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN};
        int[] colsWidth = {charsPart + 1, charsPart - 1, charsPart, charsPart + 1, charsPart};
        printerService.printColumnsText(colsTextArr, colsWidth, colsAlign, null);
    }

    /**
     * The widths shift five characters from the second column to the first, giving room for the
     * total label while keeping the 5 * charsPart + 1 sum; the second width stays positive only
     * while charsPart exceeds 5.
     */
    private void printTaxSum(ReceiptTax rt, int charsPart) throws RemoteException {
        String[] colsTextArr = {getStringTotalSum(), " ", getStringNetSum(rt), getStringTaxSum(rt), getStringBruttoSum(rt)};
        int[] colsAlign = {LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN};
        int[] colsWidth = {charsPart + 5, charsPart - 5, charsPart, charsPart + 1, charsPart};
        printerService.printColumnsText(colsTextArr, colsWidth, colsAlign, null);
    }

    private void printQRCode(String data) throws RemoteException {
        printerService.printQRCode(data, 4,  0, null);
    }

    /**
     * Cuts the paper; every print routine except printSelfpicker for one bundle ends this way.
     */
    private void cutPaper() throws RemoteException {
        printerService.cutPaper(null);
    }
}
