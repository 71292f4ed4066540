/*
 * Drives a Bluetooth ESC/POS receipt printer. A lazily created singleton connects in the
 * background to the first bonded device that the port accepts. It then lays out sales receipts,
 * selfpicker labels, Z/X-bon reports and payment-provider slips by setting an absolute horizontal
 * position and sending text, bitmaps, barcodes and QR codes. The texts come from the inherited
 * getString helpers, and the private layout helpers here all share one printer field. Each public
 * print method creates that printer through getPosPtr before any helper runs, because the helpers
 * read the field directly; failures inside print methods surface as PrintException.
 */
package com.tormetra.android.print.dravalor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.dravalor.port.android.BluetoothPort;
import com.dravalor.request.android.RequestHandler;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

/**
 * Works on the inherited context, listener, mode and connected fields, which connect sets. A
 * caller learns that it may print only through listener.onConnected.
 */
public final class DravalorHelper extends PrinterHelper {

    private static final String LOGTAG = DravalorHelper.class.getName();

    /**
     * Single shared helper, handed to listener.onConnected so that every caller receives the same
     * object that holds the connection and printer state.
     */
    private static DravalorHelper INSTANCE;

    /**
     * Created on the first getPosPtr call and reused for every later job. The layout helpers below
     * dereference this field without a null check, so a public method must call getPosPtr before
     * using them.
     */
    private ESCPOSPrinter posPtr;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Port singleton obtained in mode 1; connect disconnects it when the mode changes.
     */
    private BluetoothPort bluetoothPort;
    /**
     * Thread that runs the RequestHandler, started only after a successful Bluetooth connection.
     */
    private Thread hThread;
    /**
     * Written from the background task once bluetoothPort.connect returns without an IOException.
     */
    private String lastConnAddr;

    private DravalorHelper() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create a helper.
     */
    public static synchronized DravalorHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DravalorHelper();
        }
        return INSTANCE;
    }


    private ESCPOSPrinter getPosPtr() {
        // The codepage is set once at creation, so every job after the first reuses this
        // configured printer.
        if (posPtr == null) {
            posPtr = new ESCPOSPrinter();
            posPtr.setCodepage(16);
        }
        return posPtr;
    }

    /**
     * Connect to the first bonded bluetooth device accepted by the port.
     * Disconnects first if the mode has changed.
     *
     * @param context
     * @param mode
     * @param listener
     */
    @Override
    public void connect(final Context context,int mode,final Listener listener) {
        this.context = context;
        this.listener=listener;

        // A mode change tears down any open port and clears connected, so the switch below starts
        // from a disconnected state. A failing disconnect is only logged, so the reconnect still
        // proceeds.
        if (isModeChange(mode)) {
            if (bluetoothPort != null) {
                try {
                    bluetoothPort.disconnect();
                } catch (Exception e) {
                    WiLog.e(LOGTAG, "connect", e);
                }
            }
            this.connected = false;
        }
        this.mode = mode;

        // Only mode 1 is handled. For any other mode, or when no bonded device passes the port's
        // address check, connect returns without ever calling the listener. When already connected
        // in the same mode, the listener is notified at once.
        if (!connected) {
            switch (mode) {
                case 1:
                    bluetoothPort = BluetoothPort.getInstance();
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice device = findBluetoothDevice();
                    if (device != null) {
                        // The connection runs on an AsyncTask, so connect returns immediately and
                        // the listener is called later from onPostExecute.
                        bluetoothConnect(device);
                    }
                    break;
            }
        } else {
            listener.onConnected(INSTANCE);
        }
    }

    /**
     * Returns the first bonded device whose address the port reports as valid, or null when none
     * matches or none are bonded. Iteration follows the Set's order, so with several valid devices
     * this code does not fix which one wins.
     */
    private BluetoothDevice findBluetoothDevice() {
        Set<BluetoothDevice> btDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bt : btDevices) {
            String address = bt.getAddress();
            if (bluetoothPort.isValidAddress(address)) {
                return bt;
            }
        }
        return null;
    }

    private void bluetoothConnect(BluetoothDevice device) {
        BluetoothConnectionTask btct = new BluetoothConnectionTask();
        btct.execute(device);
    }

    @Override
    public synchronized void printReceipt(ReceiptPrint rp) throws PrintException {
        try {
            ESCPOSPrinter posPtr = getPosPtr();

            Bitmap logo = rp.getLogo();
            if (logo != null) {
                posPtr.printBitmap(logo, 1);
                lineFeed(1);
            }

            // Copies get an extra mark line before the header; originals skip straight to it.
            if (rp.isCopy()) {
                posPtr.printText("KOPIE", 1, 0, 32);
                lineFeed(1);
            }
            posPtr.printText(getStringReceiptHeader(rp), 1, 0, 0);
            lineFeed(1);

            // The cancellation notice is added only for the order type id compared here; other
            // receipts get only the blank line after it.
            if (rp.getProductorderTypeId() == 4L) {
                posPtr.printText(getStringReceiptCancellation() + "\n", 1, 0, 0);
            }
            lineFeed(1);
            // The currency code goes at x=300, the same position where each item price starts, so
            // it heads the price column.
            posPtr.setAbsoluteHorizontal(300);
            posPtr.printText(getStringCurrencyCode(), 2, 0, 0);
            lineFeed(1);

            List<ReceiptitemPrint> ripList = rp.getReceiptitemPrints();
            if (ripList != null) {
                // Each item prints its name at the left margin and its price at x=300 on one line.
                // Optional details, special-price tags, weighing results, discounts and rounding
                // follow, each only when its text is present, with most indented to 35.
                for (ReceiptitemPrint rip : ripList) {
                    posPtr.setAbsoluteHorizontal(0);
                    posPtr.printText(getStringItemName(rip), 0, 0, 0);
                    posPtr.setAbsoluteHorizontal(300);
                    posPtr.printText(getStringItemPriceWithVatShortDesc(rip) + "\n", 2, 0, 0);
                    String itemDetails = getStringItemDetails(rip);
                    if (itemDetails != null) {
                        posPtr.setAbsoluteHorizontal(35);
                        posPtr.printText(itemDetails + "\n", 0, 0, 0);
                    }
                    String specialpriceTag = getSpecialpriceTag(rip);
                    if (specialpriceTag != null) {
                        posPtr.setAbsoluteHorizontal(35);
                        posPtr.printText(specialpriceTag + "\n", 0, 0, 0);
                    }
                    String weighingresult = getStringWeighingresult(rip);
                    if (isSet(weighingresult)) {
                        posPtr.setAbsoluteHorizontal(0);
                        posPtr.printText(weighingresult + "\n", 0, 0, 0);
                    }
                    String itemDiscountvalue = getStringItemDiscountvalue(rip);
                    String itemDiscountText = getStringItemDiscountText(rip);
                    // Discount rows need both value and label; if either is null, the row is left
                    // out entirely. Rounding below follows the same rule, with both values placed
                    // at x=290.
                    if (itemDiscountvalue != null && itemDiscountText != null) {
                        posPtr.setAbsoluteHorizontal(35);
                        posPtr.printText(itemDiscountText, 0, 0, 0);
                        posPtr.setAbsoluteHorizontal(290);
                        posPtr.printText(itemDiscountvalue, 2, 0, 0);
                    }
                    String itemRoundingvalue = getStringItemRoundingvalue(rip);
                    String itemRoundingtext = getStringItemRoundingText(rip);
                    if (itemRoundingvalue != null && itemRoundingtext != null) {
                        posPtr.setAbsoluteHorizontal(35);
                        posPtr.printText(itemRoundingtext, 0, 0, 0);
                        posPtr.setAbsoluteHorizontal(290);
                        posPtr.printText(itemRoundingvalue, 2, 0, 0);
                    }
                }
            }

            printDividingLine();
            // The total row passes 8 as the label's third printText argument. Other calls to
            // printReceiptLine pass 0.
            printReceiptLine(getStringReceiptTotal(), 8, "", getStringTotal(rp));

            printDividingLine();
            List<PaymentPrint> ppList = rp.getPaymentPrints();
            if (ppList != null) {
                // Each payment prints its "given" row and then, if one exists, the provider's
                // customer slip framed by dividing lines. Several payments therefore interleave
                // rows and slips.
                for (PaymentPrint paymentPrint : ppList) {
                    printReceiptLine(getStringReceiptGivenSuffix() + paymentPrint.getPaymenttypeLabel(), 0, "", getStringGiven(paymentPrint));
                    printPaymentProviderReceipt(paymentPrint.getProviderCustomerReceipt());
                }
            }

            // The change row appears only when the receipt carries a change value.
            if (rp.getChange() != null) {
                printReceiptLine(getStringReceiptBack(), 0, "", getStringBack(rp));
            }

            lineFeed(1);
            printTaxHeadline();
            ReceiptTax receiptTax = rp.getReceiptTax();
            // A missing tax object or item list leaves the table without rows. The sum row below
            // is still printed and receives the same, possibly null, tax object.
            List<ReceiptTaxItem> rtiList = (receiptTax != null ? receiptTax.getReceiptTaxItems() : null);
            if (rtiList != null) {
                for (ReceiptTaxItem rti : rtiList) {
                    printTaxLine(rti);
                }
            }

            printTaxSum(receiptTax);
            lineFeed(1);
            println(getStringVendorNumber(rp));
            println(getStringReceiptnumber(rp));
            println(getStringCashdeskNumber(rp));
            println(getStringLocationName(rp));

            String ecBeleg = getStringECBeleg(rp);
            if (isSet(ecBeleg)) {
                lineFeed(1);
                println(ecBeleg);
            }

            ReceiptSecurityData secData=rp.getReceiptSecurityData();
            lineFeed(1);
            printlnSmall(getStringSecurityHeading(secData));
            lineFeed(1);

            if (secData != null) {
                // Tracks whether any of the three RKSV lines was printed, so the gap line feed
                // appears only after at least one of them.
                boolean rksvSet = false;

                String rksvNumber = getStringRksvNumber(secData);
                if (isSet(rksvNumber)) { rksvSet = true; printlnSmall(rksvNumber); }
                String rksvCashregisterId = getStringRksvCashregisterId(secData);
                if (isSet(rksvCashregisterId)) { rksvSet = true; printlnSmall(rksvCashregisterId); }
                String rksvDatetime = getStringRksvDatetime(secData);
                if (isSet(rksvDatetime)) { rksvSet = true; printlnSmall(rksvDatetime);  }
                if (rksvSet) lineFeed(1);

                String qrcode=secData.getQrCode();
                // Reached only when security data exists. The QR string's length is passed as the
                // data size, so a null string throws here, and the catch turns that into
                // PrintException before the loyalty text, footer and cut.
                posPtr.printQRCode(qrcode, qrcode.length(), 4, 0, 1);
            }

            String loyalty = getStringLoyalty(rp);
            if (loyalty != null) {
                posPtr.setAbsoluteHorizontal(0);
                lineFeed(1);
                posPtr.printText(loyalty, 0, 0, 0);
            }
            String footnote = getStringFooter(rp);
            if (footnote != null) {
                posPtr.setAbsoluteHorizontal(0);
                lineFeed(1);
                posPtr.printText(footnote, 1, 0, 0);
            }
            // Four feeds and then a cut end every receipt.
            lineFeed(4);
            cutPaper();
        } catch (Exception e) {
            // Any exception, including runtime exceptions from missing data, leaves the method as
            // PrintException.
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(List<SelfpickerPrint> sppList) throws PrintException {
        try {
            ESCPOSPrinter posPtr = getPosPtr();
            if (sppList != null && !sppList.isEmpty()) {
                String customerName = getStringCustomerName(sppList.get(0));
                if (isSet(customerName)) {
                    posPtr.printText(customerName, 1, 8, 16);
                    lineFeed(1);
                }
                for (SelfpickerPrint spp : sppList) {
                    lineFeed(1);
                    posPtr.printText(getStringBundlenumber(spp), 0, 8, 16);
                    lineFeed(1);
                    posPtr.printText(getStringBundletare(spp), 0, 8, 16);
                    lineFeed(1);
                    posPtr.printText(getStringBundlestarted(spp), 0, 0, 0);
                    lineFeed(2);
                    if (spp.getBarcode() != null) {
                        // The barcode data is sent with the "{B" prefix ahead of it, the same way
                        // in both selfpicker methods. It is printed only when the entry has a
                        // barcode.
                        posPtr.printBarCode("{B" + getStringBarcode(spp), 111, 40, 2, 1, 0);
                        lineFeed(1);
                    }
                }
                lineFeed(4);
                cutPaper();
            }
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(SelfpickerPrint spp) throws PrintException {
        try {
            ESCPOSPrinter posPtr = getPosPtr();
            String customerName = getStringCustomerName(spp);
            if (isSet(customerName)) {
                posPtr.printText(customerName, 1, 8, 16);
                lineFeed(1);
            }
            lineFeed(1);
            posPtr.printText(getStringBundlenumber(spp), 0, 8, 16);
            lineFeed(1);
            posPtr.printText(getStringBundletare(spp), 0, 8, 16);
            lineFeed(1);
            posPtr.printText(getStringBundlestarted(spp), 0, 0, 0);
            lineFeed(2);
            if (spp.getBarcode() != null) {
                posPtr.printBarCode("{B" + getStringBarcode(spp), 111, 40, 2, 1, 0);
                lineFeed(1);
            }
            lineFeed(4);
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


    @Override
    public void printZbon(ZbonPrint zp) throws PrintException {
        try {
            ESCPOSPrinter posPtr = getPosPtr();

            // Header
            posPtr.printText(getStringZbonHeader(zp), 0, 1, 0);
            lineFeed(1);
            posPtr.setAbsoluteHorizontal(330);
            posPtr.printText(getStringCurrencyCode(), 2, 1, 0);
            lineFeed(1);

            // Belegsummen
            List<PreTaxSumEntry> ptseList = zp.getPreTaxSumEntries();
            for (PreTaxSumEntry ptse : ptseList) {
                posPtr.printText(getStringLabel(ptse), 0, 1, 0);
                posPtr.setAbsoluteHorizontal(320);
                posPtr.printText(getStringPreTaxSum(ptse), 2, 1, 0);
                lineFeed(1);
            }
            // Summe Brutto = preTaxTotalSum
            posPtr.printText(getStringGrossTotal(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            posPtr.printText(getStringPreTaxTotalSum(zp), 2, 1, 0);
            lineFeed(2);

            // Summen nach MwSt
            List<ZbonTaxes> zbtList = zp.getTaxdata();
            for (ZbonTaxes zbt : zbtList) {
                posPtr.printText(getStringContainsVatvalue(zbt), 0, 1, 0);
                posPtr.setAbsoluteHorizontal(320);
                posPtr.printText(getStringVatamount(zbt) + "\n", 0, 1, 0);
            }

            // Summe MwSt (Steuern)
            posPtr.printText(getStringTaxShortTotal(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            posPtr.printText(getStringTaxTotalSum(zp), 0, 1, 0);
            lineFeed(1);

            // Zwischensummen (Nettobeträge)
            for (ZbonTaxes zbt : zbtList) {
                posPtr.printText(getStringNetVatvalue(zbt), 0, 1, 0);
                posPtr.setAbsoluteHorizontal(320);
                posPtr.printText(getStringNetSum(zbt) + "\n", 0, 1, 0);
            }
            // Summe Netto
            posPtr.printText(getStringNetTotal(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            posPtr.printText(getStringNetTaxTotalSum(zp) + "\n", 0, 1, 0);
            lineFeed(1);

            // Saldo
            posPtr.printText(getStringBalance(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            // The balance row reuses the pre-tax total sum printed above as gross total.
            posPtr.printText(getStringPreTaxTotalSum(zp), 0, 1, 0);
            lineFeed(1);

            // Payment types
            posPtr.printText(getStringPaymenttypesSummary(), 0, 1, 0);
            lineFeed(1);
            List<ZbonPaymenttypesInfo> paymenttypesInfos = zp.getPaymenttypesInfos();
            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                posPtr.printText(getStringPaymenttypeName(pti), 0, 1, 0);
                posPtr.setAbsoluteHorizontal(320);
                posPtr.printText(getStringPaymenttypeValue(pti) + "\n", 0, 1, 0);
            }

            // Xbon: MoneyValue, CashtransitBalanceValue
            if (zp.isXbon()) {
                if (zp.getExchangeMoneyValue() != null) {
                    posPtr.printText(getExchangeMoneyLabel(), 0, 1, 0);
                    posPtr.setAbsoluteHorizontal(320);
                    posPtr.printText(getExchangeMoneyValue(zp) + "\n", 0, 1, 0);
                }
                if (zp.getCashtransitBalanceValue() != null) {
                    posPtr.printText(getCashtransitBalanceValueLabel(), 0, 1, 0);
                    posPtr.setAbsoluteHorizontal(320);
                    posPtr.printText(getCashtransitBalanceValue(zp) + "\n", 0, 1, 0);
                }
            }

            posPtr.printText(getStringCashdeskQuota(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            posPtr.printText(getCashbalanceAsString(zp) + "\n", 0, 1, 0);
            lineFeed(1);

            // Gesamt
            posPtr.setAbsoluteHorizontal(220);
            posPtr.printText(getStringCount(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(320);
            posPtr.printText(getStringSales() + "\n", 0, 1, 0);
            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                posPtr.setAbsoluteHorizontal(0);
                posPtr.printText(getStringPaymenttypeName(pti) + " " + getStringSales(), 0, 1, 0);
                posPtr.setAbsoluteHorizontal(230);
                posPtr.printText(getStringPaymenttypeCount(pti) + "\n", 0, 1, 0);
            }
            lineFeed(1);

            // Cancellations
            ZbonCancellationInfo zci = zp.getCancellationInfos();
            posPtr.setAbsoluteHorizontal(0);
            posPtr.printText(getStringCancellationAfter(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(230);
            posPtr.printText(getStringCancellationCount(zci), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(330);
            posPtr.printText(getStringCancellationAmount(zci) + "\n", 0, 1, 0);

            // "Total"
            posPtr.setAbsoluteHorizontal(0);
            posPtr.printText(getStringCancellationTotal(), 0, 1, 0);
            posPtr.setAbsoluteHorizontal(230);
            posPtr.printText(getStringCancellationCount(zci) + "", 0, 1, 0);
            posPtr.setAbsoluteHorizontal(330);
            posPtr.printText(getStringCancellationAmount(zci) + "\n", 0, 1, 0);

            // Memory deleted notice (Z-bon only)
            if (!zp.isXbon()) {
                lineFeed(1);
                posPtr.printText(getStringMemoryDeleted() + "\n", 1, 1, 0);
            }

            lineFeed(4);

        } catch (Exception e) {
            throw new PrintException(e);
        }
    }


    @Override
    public void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrintException {
        try {
            getPosPtr();
            printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());
            lineFeed(4);
            cutPaper();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    /**
     * A null receipt prints nothing. Otherwise a leading feed and two dividing lines frame its
     * lines, and lines whose text is not set are skipped. getLines must return a list, because it
     * is iterated unchecked.
     */
    private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) throws UnsupportedEncodingException {
        if (ppr != null) {
            lineFeed(1);
            printDividingLine();
            List<PaymentProviderReceiptLine> linesList = ppr.getLines();
            for (PaymentProviderReceiptLine l : linesList) {
                String t = l.getText();
                if (isSet(t)) println(t);
            }
            printDividingLine();
        }
    }

    /**
     * Printer-specific controls.
     */

    private void lineFeed(int lines) {
        // Zero or negative counts send nothing, so callers can pass computed counts without
        // guarding.
        if (lines > 0) {
            posPtr.lineFeed(lines);
        }

    }

    /**
     * Resets to the left margin first, so the dividing line starts at column 0 whatever position
     * the previous text left.
     */
    private void printDividingLine() throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(getStringDividingLine() + "\n", 0, 0, 0);
    }

    /**
     * Lays out a three-column row: label at 0 using s1 as its third printText argument, middle
     * text at 200, value at 300, then a newline. The callers here always pass an empty middle
     * text.
     */
    private void printReceiptLine(String t1, int s1, String t2, String t3) throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(t1, 0, s1, 0);
        posPtr.setAbsoluteHorizontal(200);
        posPtr.printText(t2, 0, 8, 0);
        posPtr.setAbsoluteHorizontal(300);
        posPtr.printText(t3 + "\n", 0, 8, 0);
    }

    /**
     * Prints a two-row tax header. The first row holds the labels at x=0, 60, 140, 220 and 320;
     * the second puts the currency code under the net, tax and gross columns. printTaxLine and
     * printTaxSum use the same positions, so their values line up beneath.
     */
    private void printTaxHeadline() throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(getStringTax(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(60);
        posPtr.printText("%", 0, 1, 0);
        posPtr.setAbsoluteHorizontal(140);
        posPtr.printText(getStringNet(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(220);
        posPtr.printText(getStringTax(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(320);
        posPtr.printText(getStringGross() + "\n", 0, 1, 0);
        posPtr.setAbsoluteHorizontal(140);
        posPtr.printText("  " + getStringCurrencyCode(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(220);
        posPtr.printText("  " + getStringCurrencyCode(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(320);
        posPtr.printText("  " + getStringCurrencyCode() + "\n", 0, 1, 0);
    }

    /**
     * Writes one tax row: the short VAT description followed by "=", the rate with "%", and then
     * the net, tax and gross sums in the header's columns.
     */
    private void printTaxLine(ReceiptTaxItem rti) throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(getStringVatShortDesc(rti) + "=", 0, 1, 0);
        posPtr.setAbsoluteHorizontal(60);
        posPtr.printText(getStringTaxrate(rti) + "%", 0, 1, 0);
        posPtr.setAbsoluteHorizontal(140);
        posPtr.printText(getStringNetSum(rti), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(220);
        posPtr.printText(getStringTaxSum(rti), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(320);
        posPtr.printText(getStringBruttoSum(rti) + "\n", 0, 1, 0);
    }

    /**
     * Totals row under the tax table, leaving the "%" column empty.
     */
    private void printTaxSum(ReceiptTax rt) throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(getStringTotalSum(), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(140);
        posPtr.printText(getStringNetSum(rt), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(220);
        posPtr.printText(getStringTaxSum(rt), 0, 1, 0);
        posPtr.setAbsoluteHorizontal(320);
        posPtr.printText(getStringBruttoSum(rt) + "\n", 0, 1, 0);
    }

    /**
     * Starts at the left margin and appends a space and newline, so each call produces exactly one
     * line.
     */
    private void println(String s) throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(s += " \n", 0, 0, 0);
    }

    /**
     * Same as println except that 1 is passed as printText's third argument.
     */
    private void printlnSmall(String s) throws UnsupportedEncodingException {
        posPtr.setAbsoluteHorizontal(0);
        posPtr.printText(s += " \n", 0, 1, 0);
    }

    /**
     * Uses getPosPtr instead of the field, so cutting works even when no print method has run
     * before.
     */
    private void cutPaper() {
        ESCPOSPrinter posPtr = getPosPtr();
        posPtr.cutPaper();
    }

    /**
     * Connects off the main thread and reports the result as an Integer: 0 for success, -1 for an
     * IOException.
     */
    private class BluetoothConnectionTask extends AsyncTask<BluetoothDevice, Void, Integer> {

        @Override
        protected Integer doInBackground(BluetoothDevice... params) {
            try {
                bluetoothPort.connect(params[0]);
                lastConnAddr = params[0].getAddress();
                return 0;
            } catch (IOException e) {
                WiLog.e(DravalorHelper.LOGTAG, "BluetoothConnectionTask",e);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread. On success it starts the RequestHandler thread, marks the
            // helper connected and notifies the listener. On -1 nothing beyond the earlier log
            // happens, so the listener never hears of the failure and connected stays false.
            if (result == 0) { // -> success

                RequestHandler rh = new RequestHandler();
                hThread = new Thread(rh);
                hThread.start();

                connected=true;
                listener.onConnected(INSTANCE);
            }
            super.onPostExecute(result);
        }
    }

}
