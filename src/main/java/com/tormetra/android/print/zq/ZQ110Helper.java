/*
 * Drives a ZQ110 receipt printer behind the shared PrinterHelper interface. A lazily created
 * singleton finds a printer over Bluetooth or USB and connects through a handler that receives the
 * driver's messages. It then prints receipts, self-picker bundle labels, Zbon reports and
 * payment-provider receipts as sequences of text, bitmap, barcode and QR calls. connect must run
 * first: it creates the ZQ110 object bound to the handler, and the handler's state messages set
 * the inherited connected flag and notify the listener. Rows are built by moving the print
 * position to fixed offsets and printing column by column, with the newline carried by the last
 * column's text.
 */
package com.tormetra.android.print.zq;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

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
import com.zebra.zq110.ZQ110;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Final with a private constructor, so getInstance is the only way to obtain a helper; the
 * inherited context, listener, mode and connected fields are shared by connect, the handler and
 * the print methods.
 */
public final class ZQ110Helper extends PrinterHelper {

    private static final String LOGTAG = ZQ110Helper.class.getName();
    /**
     * Created once by getInstance and also passed to the listener callbacks, so listeners always
     * receive this same helper.
     */
    private static ZQ110Helper INSTANCE;
    /**
     * Compared in the USB branch of the handler together with the product id; a USB device is
     * connected only when both values match.
     */
    public static final int ZQ110_VENDOR_ID = 2655;
    public static final int ZQ110_PRODUCT_ID = 275;
    /**
     * Null until the first connect and replaced by a fresh object on each new connection attempt;
     * print calls made before connect fail with a NullPointerException that the print methods wrap
     * in PrintException.
     */
    private ZQ110 zq110;

    /**
     * Synchronized so that two threads calling this for the first time cannot create two helpers
     * with two handlers.
     */
    public static synchronized ZQ110Helper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ZQ110Helper();
        }
        return INSTANCE;
    }

    private ZQ110Helper() { }

    @Override
    public void connect(Context context, int connectionMode, Listener listener) {
        this.context = context;
        this.listener = listener;
        // On a mode switch the current link is dropped and connected is cleared, so the block
        // below always builds a new driver for the new mode.
        if(isModeChange(connectionMode)) {
            if(null != zq110) {
                zq110.disconnect();
            }
            connected = false;
        }
        // Stored before the search starts so the mode check on the next call compares against the
        // mode in use now.
        mode = connectionMode;
        if(!connected) {
            // A new ZQ110 is bound to this helper's handler each time a connection is needed, so
            // its state messages feed the handler below. An earlier attempt still in progress is
            // disconnected first, so its link is not left open.
            if(null != zq110) {
                zq110.disconnect();
            }
            // Bound to this helper's handler, so device-set and state-change messages from the
            // search and the connection reach handleMessage below.
            zq110 = new ZQ110(context, handler, null);
            // Mode 1 searches Bluetooth and mode 2 searches USB; for any other value the driver is
            // created but no search starts here, so nothing leads to a connection message.
            switch (mode) {
                case 1: // Bluetooth
                    zq110.findBluetoothPrinters();
                    break;
                case 2: // USB
                    zq110.findUsbPrinters();
                    break;
            }
        } else {
            // Already connected in the requested mode: the listener is told at once and the
            // existing driver is reused without a new search.
            listener.onConnected(INSTANCE);
        }
    }

    @Override
    public synchronized void printReceipt(ReceiptPrint rp) throws PrintException {

        try {

            // Each print method sets font 0 before its first text, so the output does not depend
            // on what the previous document left set.
            zq110.setSingleByteFont(0);

            Bitmap bp = rp.getLogo();
            if (bp != null) {
                // Printed only when the receipt has a logo; a receipt without one starts directly
                // with the copy mark or the header.
                zq110.printBitmap(bp, 1, 250, 80, false);
                zq110.lineFeed(1, false);
            }

            if(rp.isCopy()){
                zq110.printText("KOPIE", 1, 0, 32, false);
                zq110.lineFeed(1,false);
            }

            zq110.printText(getStringReceiptHeader(rp), 1, 0, 0, false);
            zq110.lineFeed(1, false);

            // product order type 4 = cancellation
            if (rp.getProductorderTypeId().longValue() == 4L) {
                zq110.printText(getStringReceiptCancellation() + "\n", 1, 0, 0, false);
            }

            zq110.lineFeed(1, false);
            // The currency code is placed at 300, the same offset the item prices use below, so it
            // heads the price column.
            zq110.setAbsolutePrintPosition(300);
            zq110.printText(getStringCurrencyCode(), 2, 0, 0, false);
            zq110.lineFeed(1, false);

            List<ReceiptitemPrint> ripList = rp.getReceiptitemPrints();
            if (ripList != null) {

                // For each item the name and price share one row: the name is printed at 0 without
                // a newline and the price at 300 closes the row with "\n".
                for (ReceiptitemPrint rip : ripList) {

                    zq110.setAbsolutePrintPosition(0);
                    zq110.printText(getStringItemName(rip), 0, 0, 0, false);

                    zq110.setAbsolutePrintPosition(300);
                    zq110.printText(getStringItemPriceWithVatShortDesc(rip) + "\n", 2, 0, 0, true);

                    // Optional detail rows are indented to 35 and printed only when their helper
                    // returns a value; a null result skips the row entirely.
                    String itemDetails = getStringItemDetails(rip);
                    if(itemDetails != null) {
                        zq110.setAbsolutePrintPosition(35);
                        zq110.printText(itemDetails + "\n", 0, 0, 0, false);
                    }

                    String specialpriceTag = getSpecialpriceTag(rip);
                    if(specialpriceTag != null){
                        zq110.setAbsolutePrintPosition(35);
                        zq110.printText(getSpecialpriceTag(rip), 0, 0, 0, false);
                    }

                    String weighingresult = getStringWeighingresult(rip);
                    // The weighing result uses isSet rather than a null check, so a value that
                    // isSet rejects prints nothing.
                    if (isSet(weighingresult)) {
                        zq110.setAbsolutePrintPosition(0);
                        zq110.printText(weighingresult + "\n", 0, 0, 0, false);
                    }

                    String itemDiscountvalue = getStringItemDiscountvalue(rip);
                    String itemDiscountText = getStringItemDiscountText(rip);
                    // Discount and rounding rows need both text and value; if either is null the
                    // row is skipped. Their values sit at 290, ten units left of the 300 price
                    // column.
                    if (itemDiscountvalue != null && itemDiscountText != null) {
                        zq110.setAbsolutePrintPosition(35);
                        zq110.printText(itemDiscountText, 0, 0, 0, false);

                        zq110.setAbsolutePrintPosition(290);
                        zq110.printText(itemDiscountvalue, 2, 0, 0, true);
                    }

                    String itemRoundingvalue = getStringItemRoundingvalue(rip);
                    String itemRoundingtext = getStringItemRoundingText(rip);
                    if (itemRoundingvalue != null && itemRoundingtext != null) {
                        zq110.setAbsolutePrintPosition(35);
                        zq110.printText(itemRoundingtext, 0, 0, 0, false);

                        zq110.setAbsolutePrintPosition(290);
                        zq110.printText(itemRoundingvalue, 2, 0, 0, true);
                    }
                }
            }

            //Zwischensumme
            printDividingLine();

            // The total row passes 16 as the label's attribute, while payment and change rows pass
            // 0; the value always goes in the third column at 300.
            printReceiptLine(getStringReceiptTotal(), 16, "", getStringTotal(rp));

            printDividingLine();

            List<PaymentPrint> ppList = rp.getPaymentPrints();
            if (ppList != null) {
                for (PaymentPrint pp : ppList) {
                    // Each payment is followed directly by its provider's customer receipt, which
                    // the private overload skips when it is null.
                    printReceiptLine(getStringReceiptGivenSuffix() + pp.getPaymenttypeLabel(), 0, "", getStringGiven(pp));
                    printPaymentProviderReceipt(pp.getProviderCustomerReceipt());
                }
            }

            //Rückgeld
            if (rp.getChange() != null) {
                // The change row is printed only when the receipt carries a change value.
                printReceiptLine(getStringReceiptBack(), 0, "", getStringBack(rp));
            }

            zq110.lineFeed(1, false);

            // The headline, each tax item and the sum row use the same offsets 0, 60, 140, 220 and
            // 320, so the tax table's columns line up.
            printTaxHeadline();

            ReceiptTax receiptTax = rp.getReceiptTax();
            // A receipt without tax data prints the headline but no item rows; printTaxSum is
            // still reached with that value.
            List<ReceiptTaxItem> rtiList = receiptTax != null ? receiptTax.getReceiptTaxItems() : null;

            if (rtiList != null) {
                for (ReceiptTaxItem rti : rtiList) {
                    printTaxLine(rti);
                }
            }

            printTaxSum(receiptTax);

            zq110.lineFeed(1, false);

            // println starts each line at 0 and adds " \n", so these four values each take their
            // own line.
            println(getStringVendorNumber(rp));
            println(getStringReceiptnumber(rp));
            println(getStringCashdeskNumber(rp));
            println(getStringLocationName(rp));

            String ecBeleg = getStringECBeleg(rp);
            if (isSet(ecBeleg)) {
                zq110.lineFeed(1, false);
                zq110.printText(ecBeleg, 0, 0, 0, false);
            }

            ReceiptSecurityData secData = rp.getReceiptSecurityData();

            zq110.lineFeed(1, false);
            // The security heading is printed even when secData is null; only the lines below
            // depend on it.
            printlnSmall(getStringSecurityHeading(secData));
            zq110.lineFeed(1, false);

            if(null != secData) {
                // Tracks whether any of the three optional lines was printed, so the blank line
                // before the QR code appears only after printed text.
                boolean rksvSet = false;

                String rksvNumber = getStringRksvNumber(secData);
                if (isSet(rksvNumber)) {
                    rksvSet = true;
                    printlnSmall(rksvNumber);
                }

                String rksvCashregisterId = getStringRksvCashregisterId(secData);
                if (isSet(rksvCashregisterId)) {
                    rksvSet = true;
                    printlnSmall(rksvCashregisterId);
                }

                String rksvDatetime = getStringRksvDatetime(secData);
                if (isSet(rksvDatetime)) {
                    rksvSet = true;
                    printlnSmall(rksvDatetime);
                }

                if(rksvSet) {
                    zq110.lineFeed(1, false);
                }

                // The QR code is printed whenever security data exists, even if none of the three
                // text lines above was printed.
                zq110.printQrCode(rp.getReceiptSecurityData().getQrCode(), 1, ZQ110.QR_CODE_MODEL2, 4, ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_L, false);

            }

            String loyalty = getStringLoyalty(rp);
            if(loyalty != null) {
                zq110.setAbsolutePrintPosition(0);
                zq110.printText("\n" + loyalty + "\n", 0, 0, 0, false);
            }

            String footnote = getStringFooter(rp);
            if(footnote != null){
                zq110.setAbsolutePrintPosition(0);
                zq110.printText("\n" + footnote + "\n", 1, 0, 0, false);
            }

            // The final feed of the receipt is the only lineFeed in this method whose last
            // argument is true.
            zq110.lineFeed(2, true);

        } catch (Exception ex) {
            throw new PrintException(ex);
        }

    }

    @Override
    public void printSelfpicker(List<SelfpickerPrint> sppList) throws PrintException {

        try {

            zq110.setSingleByteFont(0);

            // A null or empty list skips the header and all bundles, but the closing feed still
            // runs.
            if(sppList != null && !sppList.isEmpty()) {

                // The customer name is taken from the first bundle only and printed once above all
                // bundles.
                String customerName = getStringCustomerName(sppList.get(0));
                if(isSet(customerName)) {
                    zq110.printText(
                        customerName + "\n",
                        1,
                        2,
                        16,
                        false
                    );
                }

                for(SelfpickerPrint spp : sppList) {
                    zq110.lineFeed(1, false);
                    zq110.printText(
                        getStringBundlenumber(spp) + "\n",
                        0,
                        2,
                        16,
                        false
                    );
                    zq110.printText(
                        getStringBundletare(spp) + "\n",
                        0,
                        2,
                        16,
                        false
                    );
                    zq110.printText(
                        getStringBundlestarted(spp) + "\n",
                        0,
                        2,
                        0,
                        false
                    );

                    zq110.lineFeed(2, false);
                    // The barcode is printed only when the bundle has one. Its text is upper-cased
                    // with Locale.ROOT so the conversion does not depend on the device locale.
                    if(spp.getBarcode() != null) {
                        zq110.print1dBarcode(
                            getStringBarcode(spp).toUpperCase(Locale.ROOT),
                            ZQ110.BAR_CODE_CODE128,
                            1,
                            2,
                            100,
                            0,
                            false
                        );
                    }
                }
            }

            zq110.lineFeed(4, true);

        } catch (Exception ex) {
            throw new PrintException(ex);
        }

    }

    @Override
    public void printSelfpicker(SelfpickerPrint spp) throws PrintException {

        try {

            zq110.setSingleByteFont(0);

            String customerName = getStringCustomerName(spp);
            if(isSet(customerName)) {
                zq110.printText(
                    customerName + "\n",
                    1,
                    2,
                    16,
                    false
                );
            }

            zq110.lineFeed(1, false);
            zq110.printText(
                getStringBundlenumber(spp) + "\n",
                0,
                2,
                16,
                false
            );
            zq110.printText(
                getStringBundletare(spp) + "\n",
                0,
                2,
                16,
                false
            );
            zq110.printText(
                getStringBundlestarted(spp) + "\n",
                0,
                2,
                0,
                false
            );

            // The two-line gap before the barcode matches the list variant, so both paths print
            // identical bundle blocks.
            zq110.lineFeed(2, false);
            if(spp.getBarcode() != null) {
                zq110.print1dBarcode(
                    getStringBarcode(spp).toUpperCase(Locale.ROOT),
                    ZQ110.BAR_CODE_CODE128,
                    1,
                    2,
                    100,
                    0,
                    false
                );
            }

        } catch (Exception ex) {
            throw new PrintException(ex);
        }

    }

    @Override
    public void finishPrintSelfpickers() throws PrintException {

        try {
            zq110.lineFeed(4, true);
        } catch (Exception ex) {
            throw new PrintException(ex);
        }

    }

    @Override
    public void printZbon(ZbonPrint zp) throws PrintException {

        try {

            zq110.setSingleByteFont(0);

            // setStandardMode is called only here, before the first text of the report.
            zq110.setStandardMode();

            zq110.printText(getStringZbonHeader(zp), 0, 1, 0, false);
            zq110.lineFeed(1, false);

            // The currency heading sits at 330, ten units right of the 320 value column it heads.
            zq110.setAbsolutePrintPosition(330);
            zq110.printText(
                getStringCurrencyCode(),
                2,
                1,
                0,
                false
            );
            zq110.lineFeed(1, false);

            List<PreTaxSumEntry> ptseList = zp.getPreTaxSumEntries();
            // Each entry produces one row whose value text carries no newline, so the lineFeed
            // after it ends the row.
            for(PreTaxSumEntry ptse : ptseList) {

                zq110.printText(
                    getStringLabel(ptse),
                    0,
                    1,
                    0,
                    false
                );

                zq110.setAbsolutePrintPosition(320);
                zq110.printText(
                    getStringPreTaxSum(ptse),
                    2,
                    1,
                    0,
                    false
                );

                zq110.lineFeed(1, false);

            }

            // The gross total row repeats the pre-tax total sum that the balance row prints again
            // further down.
            zq110.printText(
                getStringGrossTotal(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(320);
            zq110.printText(
                getStringPreTaxTotalSum(zp),
                2,
                1,
                0,
                false
            );
            zq110.lineFeed(2, false);

            List<ZbonTaxes> ztList = zp.getTaxdata();

            // The tax list is walked twice: this pass prints each rate's VAT amount, the pass
            // after the tax total prints each rate's net sum.
            for(ZbonTaxes zt : ztList) {
                zq110.printText(
                    getStringContainsVatvalue(zt),
                    0,
                    1,
                    0,
                    false
                );
                zq110.setAbsolutePrintPosition(320);
                zq110.printText(
                    getStringVatamount(zt) + "\n",
                    0,
                    1,
                    0,
                    false
                );
            }

            // Each total row follows its per-rate rows and uses the same 320 value offset, so
            // totals line up under the amounts.
            zq110.printText(
                getStringTaxShortTotal(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(320);
            zq110.printText(

                getStringTaxTotalSum(zp) + "\n",
                0,
                1,
                0,
                false
            );
            zq110.lineFeed(1, false);

            for(ZbonTaxes zt : ztList) {
                zq110.printText(
                    getStringNetVatvalue(zt),
                    0,
                    1,
                    0,
                    false
                );

                zq110.setAbsolutePrintPosition(320);
                zq110.printText(
                    getStringNetSum(zt) + "\n",
                    0,
                    1,
                    0,
                    false
                );
            }
            zq110.printText(
                getStringNetTotal(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(320);
            zq110.printText(
                getStringNetTaxTotalSum(zp) + "\n",
                0,
                1,
                0,
                false
            );

            zq110.lineFeed(1, false);

            zq110.printText(
                getStringBalance(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(320);
            zq110.printText(
                getStringPreTaxTotalSum(zp) + "\n",
                0,
                1,
                0,
                false
            );

            zq110.lineFeed(1, false);

            zq110.printText(
                getStringPaymenttypesSummary(),
                0,
                1,
                0,
                false
            );

            zq110.lineFeed(1, false);

            List<ZbonPaymenttypesInfo> ptis = zp.getPaymenttypesInfos();
            // The first pass over the payment types prints their values; a second pass in the
            // counts section prints their counts.
            for(ZbonPaymenttypesInfo pti : ptis) {
                zq110.printText(
                    getStringPaymenttypeName(pti),
                    0,
                    1,
                    0,
                    false
                );
                zq110.setAbsolutePrintPosition(320);
                zq110.printText(
                    getStringPaymenttypeValue(pti) + "\n",
                    0,
                    1,
                    0,
                    false
                );
            }

            // Only when isXbon is true are the exchange money and cash-transit rows printed, each
            // only when its value is non-null; when it is false, the memory-deleted line near the
            // end is printed instead.
            if(zp.isXbon()){
                if(zp.getExchangeMoneyValue() != null) {
                    zq110.printText(
                        getExchangeMoneyLabel(),
                        0,
                        1,
                        0,
                        false
                    );
                    zq110.setAbsolutePrintPosition(320);
                    zq110.printText(
                        getExchangeMoneyValue(zp) + "\n", 0,
                        1,
                        0,
                        false
                    );
                }
                if(zp.getCashtransitBalanceValue() != null){
                    zq110.printText(
                        getCashtransitBalanceValueLabel(),
                        0,
                        1,
                        0,
                        false
                    );
                    zq110.setAbsolutePrintPosition(320);
                    zq110.printText(
                        getCashtransitBalanceValue(zp) + "\n",
                        0,
                        1,
                        0,
                        false
                    );
                }
            }

            zq110.printText(
                getStringCashdeskQuota(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(320);
            zq110.printText(
                getCashbalanceAsString(zp) + "\n",
                0,
                1,
                0,
                false
            );
            zq110.lineFeed(1, false);

            //Summen
            zq110.setAbsolutePrintPosition(220);
            zq110.printText(
                getStringCount(),
                0,
                1,
                0,
                false
            );
            // The counts header puts its labels at 220 and 330; the count rows below print their
            // values at 230.
            zq110.setAbsolutePrintPosition(330);
            zq110.printText(
                getStringSales() + "\n",
                0,
                1,
                0,
                false
            );

            // Second pass over the same payment types: name plus the sales label at 0 and the
            // count at 230, one row per type.
            for(ZbonPaymenttypesInfo pti : ptis) {
                zq110.setAbsolutePrintPosition(0);
                zq110.printText(
                    getStringPaymenttypeName(pti) + " " + getStringSales(),
                    0,
                    1,
                    0,
                    false
                );
                zq110.setAbsolutePrintPosition(230);
                zq110.printText(
                    getStringPaymenttypeCount(pti) + "\n",
                    0,
                    1,
                    0,
                    false
                );
            }

            zq110.lineFeed(1, false);
            // Both cancellation rows below take count and amount from this one object and use
            // offsets 0, 230 and 330.
            ZbonCancellationInfo zci = zp.getCancellationInfos();
            zq110.setAbsolutePrintPosition(0);
            zq110.printText(
                getStringCancellationAfter(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(230);
            zq110.printText(
                    getStringCancellationCount(zci),
                    0,
                    1,
                    0,
                    false
            );
            zq110.setAbsolutePrintPosition(330);
            zq110.printText(
                    getStringCancellationAmount(zci) + "\n",
                    0,
                    1,
                    0,
                    false
            );

            zq110.setAbsolutePrintPosition(0);
            zq110.printText(
                getStringCancellationTotal(),
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(230);
            zq110.printText(
                getStringCancellationCount(zci) + "",
                0,
                1,
                0,
                false
            );
            zq110.setAbsolutePrintPosition(330);
            zq110.printText(
                getStringCancellationAmount(zci) + "\n",
                0,
                1,
                0,
                false
            );

            // Only a report where isXbon is false gets the memory-deleted line.
            if(!zp.isXbon()) {
                zq110.lineFeed(1, false);
                zq110.printText(
                    getStringMemoryDeleted() + "\n",
                    1,
                    1,
                    0,
                    false
                );
            }

            zq110.lineFeed(2, true);

        } catch (Exception ex) {
            throw new PrintException(ex);
        }
    }

    @Override
    public void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrintException {
        try {
            zq110.setSingleByteFont(0);
            printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());
            zq110.lineFeed(4, false);
        } catch (Exception ex) {
            throw new PrintException(ex);
        }
    }

    /**
     * Prints nothing for a null receipt; otherwise prints a blank line, a dividing line, each line
     * whose text isSet accepts, and a closing dividing line. Shared by receipt printing and the
     * public overload.
     */
    private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) {

        if(ppr != null){
            zq110.lineFeed(1, false);
            printDividingLine();
            // Lines that isSet rejects are skipped rather than printed as blank rows, so the
            // framed block holds only text lines.
            for(PaymentProviderReceiptLine l : ppr.getLines()){
                String t = l.getText();
                if(isSet(t)){
                    println(t);
                }
            }
            printDividingLine();
        }

    }

    /**
     * Created when the singleton is constructed; Handler(Callback) uses the Looper of that thread,
     * so driver messages are handled on the thread that first called getInstance. Returning true
     * marks a message as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            WiLog.d(LOGTAG, "handleMessage: " + msg);

            // Most cases only log. The device-set cases pick a printer and start connecting, and
            // the state-change case updates connected and the listener.
            switch (msg.what) {

                case ZQ110.MESSAGE_DEVICE_NAME:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_DEVICE_NAME");
                    return true;
                case ZQ110.MESSAGE_PRINT_COMPLETE:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_PRINT_COMPLETE");
                    return true;
                case ZQ110.MESSAGE_TOAST:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_TOAST");
                    return true;
                case ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET:

                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_BLUETOOTH_DEVICE_SET");

                    // An empty or missing Bluetooth set connects nothing, so the listener is not
                    // told anything from this case.
                    if (msg.obj != null) {
                        Set<BluetoothDevice> btDeviceSet = (Set<BluetoothDevice>) msg.obj;
                        if (!btDeviceSet.isEmpty()) {
                            // The first device the set's iterator yields is used; the device is
                            // not checked for its type, unlike the USB case.
                            connectBluetoothDevice(btDeviceSet.iterator().next());
                        }
                    }

                    return true;
                case ZQ110.MESSAGE_USB_DEVICE_SET:
                    // USB device set: connect the first ZQ110 found
                    Set<UsbDevice> usbDeviceSet = (Set<UsbDevice>)msg.obj;
                    // The loop stops at the first device whose vendor and product ids both equal
                    // the constants; if none match, nothing is connected.
                    if(usbDeviceSet != null) {

                        Iterator<UsbDevice> usbIterator = usbDeviceSet.iterator();
                        while(usbIterator.hasNext()) {
                            UsbDevice usbDevice = usbIterator.next();
                            if(usbDevice.getVendorId() == ZQ110_VENDOR_ID && usbDevice.getProductId() == ZQ110_PRODUCT_ID) {
                                connectUsbDevice(usbDevice);
                                break;
                            }
                        }
                    }

                    return true;
                case ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_ERROR_INVALID_ARGUMENT");
                    return true;
                case ZQ110.MESSAGE_ERROR_NV_MEMORY_CAPACITY:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_ERROR_NV_MEMORY_CAPACITY");
                    return true;
                case ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_ERROR_OUT_OF_MEMORY");
                    return true;
                case ZQ110.MESSAGE_READ:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_READ");
                    return true;
                case ZQ110.MESSAGE_STATE_CHANGE:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_STATE_CHANGE");

                    // STATE_CONNECTED sets connected before notifying, so a connect call made from
                    // inside onConnected takes the reuse path. STATE_NONE clears it, so the next
                    // connect starts a new search.
                    switch (msg.arg1) {
                        case ZQ110.STATE_CONNECTED:
                            WiLog.d(LOGTAG, "handleMessage: STATE_CONNECTED");
                            connected = true;
                            listener.onConnected(INSTANCE);
                            break;
                        case ZQ110.STATE_CONNECTING:
                            WiLog.d(LOGTAG, "handleMessage: STATE_CONNECTING");
                            break;
                        case ZQ110.STATE_NONE:
                            WiLog.d(LOGTAG, "handleMessage: STATE_NONE");
                            connected = false;
                            listener.onDisconnected(INSTANCE);
                            break;
                    }
                    return true;

                case ZQ110.MESSAGE_WRITE:
                    WiLog.d(LOGTAG, "handleMessage: MESSAGE_WRITE");
                    return true;
            }

            // Message codes not listed fall through to false and are left unhandled by this
            // callback.
            return false;
        }
    });

    private void connectBluetoothDevice(BluetoothDevice device) {
        // The Bluetooth link is opened by the device's address string, while USB passes the
        // UsbDevice object itself.
        zq110.connect(device.getAddress());
    }

    private void connectUsbDevice(UsbDevice device) {
        zq110.connect(device);
    }

    /**
     * Every line starts at position 0, so text placed by an earlier column call cannot shift it;
     * the trailing " \n" ends the row.
     */
    private void println(String s) {
        zq110.setAbsolutePrintPosition(0);
        zq110.printText(s + " \n", 0, 0, 0, false);
    }

    /**
     * Same as println except for the third printText argument, 1 instead of 0; used for the
     * security block.
     */
    private void printlnSmall(String s) {
        zq110.setAbsolutePrintPosition(0);
        zq110.printText(s + " \n", 0, 1, 0, false);
    }

    /**
     * Resets the position to 0 first so the dividing line always starts at the left edge.
     */
    private void printDividingLine() {
        zq110.setAbsolutePrintPosition(0);
        zq110.printText(getStringDividingLine() + "\n", 0, 0, 0, false);
    }

    /**
     * One tax table row: short description with "=" at 0, rate with "%" at 60, net at 140, tax at
     * 220 and gross at 320; only the gross text ends with a newline.
     */
    private void printTaxLine(ReceiptTaxItem rti) {

        zq110.setAbsolutePrintPosition(0);
        zq110.printText(
                getStringVatShortDesc(rti) + "=",
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(60);
        zq110.printText(
                getStringTaxrate(rti) + "%",
                0,
                1,
                0,
                false
        );


        zq110.setAbsolutePrintPosition(140);
        zq110.printText(
                getStringNetSum(rti),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(220);
        zq110.printText(
                getStringTaxSum(rti),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(320);
        zq110.printText(
                getStringBruttoSum(rti) + "\n",
                0,
                1,
                0,
                false
        );

    }

    /**
     * Prints two header rows: the first names the five columns at the tax table's offsets, and the
     * second puts the currency code, indented by two spaces, under net, tax and gross.
     */
    private void printTaxHeadline() {

        zq110.setAbsolutePrintPosition(0);
        zq110.printText(
            getStringTax(),
            0,
            1,
            0,
            false
        );

        zq110.setAbsolutePrintPosition(60);
        zq110.printText(
                "%",
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(140);
        zq110.printText(
                getStringNet(),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(220);
        zq110.printText(
                getStringTax(),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(320);
        zq110.printText(
                getStringGross() + "\n",
                0,
                1,
                0,
                false
        );

        // This row leaves offsets 0 and 60 empty, since the description and rate columns carry no
        // amount.
        zq110.setAbsolutePrintPosition(140);
        zq110.printText(
                "  " + getStringCurrencyCode(),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(220);
        zq110.printText(
                "  " + getStringCurrencyCode(),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(320);
        zq110.printText(
                "  " + getStringCurrencyCode() + "\n",
                0,
                1,
                0,
                false
        );

    }

    /**
     * Prints one three-column row: text1 at 0 with text1Attribute as its third argument, text2 at
     * 200 and text3 at 300, where text3 ends the row. The receipt total call passes 16 and "", so
     * only the label and the amount appear.
     */
    private void printReceiptLine(String text1, int text1Attribute, String text2, String text3) {

        zq110.setAbsolutePrintPosition(0);
        zq110.printText(text1, 0, text1Attribute, 0, false);

        zq110.setAbsolutePrintPosition(200);
        zq110.printText(text2, 0, 16, 0, false);

        zq110.setAbsolutePrintPosition(300);
        zq110.printText(text3 + "\n", 0, 16, 0, false);
    }

    /**
     * Closing row of the tax table: the total label at 0 and the net, tax and gross sums at 140,
     * 220 and 320, matching the columns printTaxLine uses.
     */
    private void printTaxSum(ReceiptTax rt) {

        zq110.setAbsolutePrintPosition(0);
        zq110.printText(
            getStringTotalSum(),
            0,
            1,
            0,
            false
        );

        zq110.setAbsolutePrintPosition(140);
        zq110.printText(
                getStringNetSum(rt),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(220);
        zq110.printText(
                getStringTaxSum(rt),
                0,
                1,
                0,
                false
        );

        zq110.setAbsolutePrintPosition(320);
        zq110.printText(
                getStringBruttoSum(rt) + "\n",
                0,
                1,
                0,
                false
        );

    }

}
