/*
 * Drives a USB receipt printer through the static methods of a vendor helper library, printing
 * sales receipts, self-picker slips, Zbon reports and payment-provider receipts. connect must run
 * first: it registers mUsbReceiver, scans the attached USB devices for printer-class interfaces
 * and requests permission for them. Only when the receiver gets a granted reply and the port opens
 * is the listener told it is connected. Each public print method starts with beforePrint, then
 * sends text through print and println, placing it with absolute print positions and bold and font
 * switches. Each ends with afterPrint and wraps any exception in PrintException. The printed text
 * comes from getString methods of the PrinterHelper base class.
 */
package com.tormetra.android.print.anypos;

import NorneZo.HPRTPrinterHelper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.PrinterHelper;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.PreTaxSumEntry;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptTax;
import com.tormetra.android.print.pojo.ReceiptTaxItem;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonCancellationInfo;
import com.tormetra.android.print.pojo.ZbonPaymenttypesInfo;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.pojo.ZbonTaxes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Meant to be reached through getInstance; the port state lives in static fields of the library
 * class, so every instance drives the same printer.
 */
public final class Anypos30Helper extends PrinterHelper {

    /**
     * The receiver reports this field, not the object that registered it, to the listener.
     */
    private static Anypos30Helper INSTANCE;
    private static final String LOGTAG = Anypos30Helper.class.getName();
    /**
     * Replaced on every connect and set to null when opening the port fails; printing itself goes
     * through static library methods, not through this object.
     */
    private static HPRTPrinterHelper HPRTPrinter = null;
    private static final String PRINTER_NAME = "TP801";
    private static final int LANGUAGE_NUM = 59;
    /**
     * Copied into the library's static LanguageEncode by beforePrint at the start of every print.
     */
    private static final String LANGUAGE_ENCODE = "iso8859-1";
    /**
     * Written by the device loop in connect and again by the receiver from the broadcast extra;
     * after the loop it holds the last device iterated, printer or not.
     */
    private UsbDevice device;
    /**
     * Used both as the action of the permission PendingIntent and in the receiver's filter, so the
     * permission reply reaches the first branch of onReceive.
     */
    private static final String ACTION_USB_PERMISSION = "com.tormetra.android.print";

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static Anypos30Helper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Anypos30Helper();
        }
        return INSTANCE;
    }

    /**
     * Only starts the connection. The permission answer arrives later in mUsbReceiver, which opens
     * the port and calls listener.onConnected. The receiver of an earlier call is unregistered
     * before it is registered again.
     */
    @Override
    public void connect(Context context, int mode, Listener listener) {
        PendingIntent mPermissionIntent;
        IntentFilter filter;
        if (this.context != null) {
            try {
                this.context.unregisterReceiver(mUsbReceiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
        }
        // Kept so that the next connect can unregister the receiver from this same context.
        this.context = context;
        this.listener = listener;
        this.mode = mode;

        // Mutable, so the system can fill in the device and the granted flag; explicit, so only
        // this app receives it.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_MUTABLE);
        // Detach events share the receiver with permission replies.
        filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);

        // A previous port is closed before the library helper is recreated; a failure here is only
        // logged, so connecting goes on.
        if (HPRTPrinter != null)
            try {
                HPRTPrinterHelper.PortClose();
            } catch (Exception e) {
                WiLog.e(LOGTAG, "", e);
            }

        HPRTPrinter = new HPRTPrinterHelper(context, PRINTER_NAME);
        UsbManager mUsbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        // Every attached device is scanned, and permission is requested once per printer-class
        // interface, so a device with two such interfaces gets two requests.
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        boolean havePrinter = false;
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            int count = device.getInterfaceCount();
            for (int i = 0; i < count; i++) {
                UsbInterface intf = device.getInterface(i);
                // interface class 7 = USB printer
                if (UsbConstants.USB_CLASS_PRINTER == intf.getInterfaceClass()) {
                    havePrinter = true;
                    mUsbManager.requestPermission(device, mPermissionIntent);
                }
            }
        }
        // With no printer found, only a toast is shown; the listener is never called and the
        // receiver stays registered.
        if (!havePrinter) {
            Toast.makeText(context,
                    "printer not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void printReceipt(ReceiptPrint rp) throws PrintException {
        // Any exception, including a NullPointerException from a missing field of rp, becomes a
        // PrintException; lines already sent stay printed.
        try{

            beforePrint();

            // The logo is optional; without it the header starts the receipt.
            Bitmap logo = rp.getLogo();
            if(logo != null) {
                printBitmap(logo);
                lineFeed(1);
            }

            print(getStringReceiptHeader(rp));
            lineFeed(2);

            //cancellation?
            if(rp.getProductorderTypeId() == 4){ //receipt is cancellation
                println(getStringReceiptCancellation());
            }

            // Position 300 is the amount column: the currency code printed here heads the item
            // prices printed at the same position below.
            setPrintPosition(300);
            print(getStringCurrencyCode());
            lineFeed(1);

            /*
             * itemprint entries
             */
            List<ReceiptitemPrint> ripList = rp.getReceiptitemPrints();
            if(ripList != null){
                for (ReceiptitemPrint rip : ripList) {

                    // Name and price share one line: print leaves the line open, setPrintPosition
                    // moves to the amount column and println ends the line.
                    setPrintPosition(0);
                    print(getStringItemName(rip));

                    setPrintPosition(300);
                    println(getStringItemPriceWithVatShortDesc(rip));

                    String itemDetails = getStringItemDetails(rip);
                    if(itemDetails != null) {
                        // Details and special-price tags are indented to 35 and each take a line
                        // of their own; null means nothing is printed.
                        setPrintPosition(35);
                        println(itemDetails);
                    }

                    String specialpriceTag = getSpecialpriceTag(rip);
                    if(specialpriceTag != null) {
                        setPrintPosition(35);
                        println(specialpriceTag);
                    }

                    String weighingresult = getStringWeighingresult(rip);
                    // The weighing result is checked with isSet rather than only for null, and it
                    // starts at position 0.
                    if(isSet(weighingresult)) {
                        setPrintPosition(0);
                        println(weighingresult);
                    }

                    String itemDiscountvalue = getStringItemDiscountvalue(rip);
                    String itemDiscountText = getStringItemDiscountText(rip);
                    // Discount and rounding rows need both text and value; the value sits at 290,
                    // just left of the 300 price column.
                    if(itemDiscountvalue != null && itemDiscountText != null){
                        setPrintPosition(35);
                        print(itemDiscountText);
                        setPrintPosition(290);
                        println(itemDiscountvalue);
                    }

                    String itemRoundingvalue = getStringItemRoundingvalue(rip);
                    String itemRoundingtext = getStringItemRoundingText(rip);
                    if(itemRoundingvalue != null && itemRoundingtext != null){
                        setPrintPosition(35);
                        print(itemRoundingtext);
                        setPrintPosition(290);
                        println(itemRoundingvalue);
                    }

                }
            }

            printDividingLine();

            setPrintPosition(0);
            // Bold set here stays on through the total row until the payment loop turns it off for
            // each label.
            setBold(true);
            print(getStringReceiptTotal());

            // Currency code at 200 and amount at 300 form the layout that is repeated below for
            // payments and change.
            setPrintPosition(200);
            print(getStringCurrencyCode());

            setPrintPosition(300);
            println(getStringTotal(rp));
            printDividingLine();

            /*
             * payment entries (a receipt may have multiple payments)
             */
            List<PaymentPrint> ppList = rp.getPaymentPrints();
            if(ppList != null){
                // Each payment turns bold off for its label and on again for code and amount; the
                // provider's customer receipt may follow inline, without its own beforePrint or
                // afterPrint.
                for(PaymentPrint paymentPrint : ppList){

                    setBold(false);
                    setPrintPosition(0);
                    print(getStringReceiptGivenSuffix());
                    print(paymentPrint.getPaymenttypeLabel());

                    setPrintPosition(200);
                    setBold(true);
                    print(getStringCurrencyCode());

                    setPrintPosition(300);
                    println(getStringGiven(paymentPrint));

                    printPaymentProviderReceipt(paymentPrint.getProviderCustomerReceipt());
                }
            }

            /*
             * change entry
             */
            if(rp.getChange() != null){
                // The change row is printed only when a change value exists, and it ends by
                // turning bold off.
                setBold(false);
                setPrintPosition(0);
                print(getStringReceiptBack());
                setPrintPosition(200);
                setBold(true);
                print(getStringCurrencyCode());
                setPrintPosition(300);
                println(getStringBack(rp));
                setBold(false);
            }

            lineFeed(1);

            /*
             * tax data
             */
            setSmallFont();
            // The tax block uses a small bold font; headline, tax lines and sum share positions 0,
            // 60, 140, 220 and 320 so that their columns align.
            setBold(true);
            printTaxHeadline();
            ReceiptTax receiptTax = rp.getReceiptTax();
            // A missing ReceiptTax or item list prints no tax lines, but printTaxSum still runs
            // with the possibly null ReceiptTax.
            List<ReceiptTaxItem> rtiList = receiptTax != null ? receiptTax.getReceiptTaxItems() : null;
            if(rtiList != null){
                for(ReceiptTaxItem rti : rtiList) {
                    printTaxLine(rti);
                }
            }
            printTaxSum(receiptTax);

            lineFeed(1);
            // Back to the normal font and plain weight for the receipt numbers.
            setBigFont();
            setBold(false);

            /*
             * receiptnumber
             */
            println(getStringVendorNumber(rp));
            println(getStringReceiptnumber(rp));
            println(getStringCashdeskNumber(rp));
            println(getStringLocationName(rp));
            // The ECBeleg line is printed only when isSet accepts it; loyalty and footer only need
            // to be non-null and get a blank line before them.
            String ecBeleg = getStringECBeleg(rp);
            if(isSet(ecBeleg)) {
                println(ecBeleg);
            }

            /*
             * loyalty: customer points
             */
            String loyalty = getStringLoyalty(rp);
            if(loyalty != null){
                lineFeed(1);
                println(loyalty);
            }

            /*
             * footnote
             */
            String footnote = getStringFooter(rp);
            if(footnote != null){
                lineFeed(1);
                println(footnote);
            }

            // Two blank lines, then afterPrint's form-feed command ends the receipt.
            lineFeed(2);
            afterPrint();

        } catch(Exception e){
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(List<SelfpickerPrint> sppList) throws PrintException {
        try{

            beforePrint();

            // The customer name is taken from the first entry only and printed once; an empty list
            // makes get(0) throw, which surfaces as a PrintException.
            String customerName = getStringCustomerName(sppList.get(0));
            if(isSet(customerName)) {
                print(customerName, 1, 2, 0);
            }
            // Each entry gets number, tare and start time between blank lines; afterPrint runs
            // once, after the whole list.
            for(SelfpickerPrint spp : sppList){
                lineFeed(1);
                print(getStringBundlenumber(spp), 0, 2, 0);
                print(getStringBundletare(spp), 0, 2, 0);
                print(getStringBundlestarted(spp), 0, 0, 0);
                lineFeed(1);
            }

            afterPrint();

        } catch(Exception e){
            throw new PrintException(e);
        }
    }

    @Override
    public void printSelfpicker(SelfpickerPrint spp) throws PrintException {
        try{

            // Same layout as the list version for a single entry, with its own reset and form feed
            // around it.
            beforePrint();

            String customerName = getStringCustomerName(spp);
            if(isSet(customerName)) {
                print(customerName, 1, 2, 0);
            }
            lineFeed(1);
            print(getStringBundlenumber(spp), 0, 2, 0);
            print(getStringBundletare(spp), 0, 2, 0);
            print(getStringBundlestarted(spp), 0, 0, 0);
            lineFeed(1);

            afterPrint();

        } catch(Exception e){
            throw new PrintException(e);
        }
    }

    @Override
    public void finishPrintSelfpickers() throws PrintException {
        try{
            beforePrint();

            // Only four blank lines go between reset and form feed; no content is printed.
            lineFeed(4);

            afterPrint();
        } catch(Exception e){
            throw new PrintException(e);
        }
    }

    @Override
    public void printZbon(ZbonPrint zp) throws PrintException {
        // The lists from zp are iterated without null checks, so a null list ends in a
        // PrintException.
        try{
            beforePrint();

            String title = getStringZbonHeader(zp);
            println(title);

            List<PreTaxSumEntry> ptseList;

            ptseList = zp.getPreTaxSumEntries();
            for(PreTaxSumEntry ptse : ptseList){
                // printlnFull puts the label on the left and the value on the right of one line
                // through the two-argument fillWithSpace of the base class.
                printlnFull(
                        getStringLabel(ptse),
                        getStringPreTaxSum(ptse)
                );
            }

            lineFeed(1);
            // The pre-tax total sum is printed here as the gross total and again below as the
            // balance.
            printlnFull(
                    getStringGrossTotal(),
                    getStringPreTaxTotalSum(zp)
            );

            lineFeed(1);
            // taxdata is walked twice: first for the contained VAT amounts with their total, then
            // for the net sums with the net total.
            List<ZbonTaxes> taxdataDto = zp.getTaxdata();
            for(ZbonTaxes zbt : taxdataDto){
                printlnFull(
                        getStringContainsVatvalue(zbt),
                        getStringVatamount(zbt)
                );
            }
            printlnFull(
                    getStringTaxShortTotal(),
                    getStringTaxTotalSum(zp)
            );

            lineFeed(1);
            for(ZbonTaxes zbt : taxdataDto){
                printlnFull(
                        getStringNetVatvalue(zbt),
                        getStringNetSum(zbt)
                );
            }
            printlnFull(
                    getStringNetTotal(),
                    getStringNetTaxTotalSum(zp)
            );

            lineFeed(1);
            printlnFull(
                    getStringBalance(),
                    getStringPreTaxTotalSum(zp)
            );

            lineFeed(1);

            println(getStringPaymenttypesSummary());

            lineFeed(1);
            List<ZbonPaymenttypesInfo> paymenttypesInfos = zp.getPaymenttypesInfos();
            for(ZbonPaymenttypesInfo pti : paymenttypesInfos){
                printlnFull(
                        getStringPaymenttypeName(pti),
                        getStringPaymenttypeValue(pti)
                );
            }

            // Exchange money and cash-transit balance appear only on an Xbon, and only when their
            // values are non-null.
            if(zp.isXbon()){
                if(zp.getExchangeMoneyValue() != null) {
                    printlnFull(getExchangeMoneyLabel() + ": ", getExchangeMoneyValue(zp));
                }
                if(zp.getCashtransitBalanceValue() != null) {
                    printlnFull(getCashtransitBalanceValueLabel() + ": ", getCashtransitBalanceValue(zp));
                }
            }

            printlnFull(
                    getStringCashdeskQuota(),
                    getCashbalanceAsString(zp)
            );

            lineFeed(1);
            // A single space is the left text, so this row holds only the count and sales
            // headings.
            printlnFull(
                    " ",
                    getStringCount() + "  " + getStringSales()
            );

            for(ZbonPaymenttypesInfo pti : paymenttypesInfos){
                // Name plus sales label on the left and count on the right are joined into one
                // string with total length 22; the right side of the printed line is a single
                // space.
                String sLeft = fillWithSpace(getStringPaymenttypeName(pti) + " " + getStringSales(), getStringPaymenttypeCount(pti), 22);
                printlnFull(
                        sLeft,
                        " "
                );
            }

            lineFeed(1);
            ZbonCancellationInfo zci = zp.getCancellationInfos();

            // The cancellation rows use the same length of 22, and both rows read count and amount
            // from zci.
            String sLeft = fillWithSpace(getStringCancellationAfter(), getStringCancellationCount(zci), 22);
            printlnFull(
                    sLeft,
                    getStringCancellationAmount(zci)
            );
            sLeft = fillWithSpace(getStringCancellationTotal(), getStringCancellationCount(zci), 22);
            printlnFull(
                    sLeft,
                    getStringCancellationAmount(zci)
            );

            // The memory-deleted note is printed only when zp is not an Xbon.
            if(!zp.isXbon()) {
                lineFeed(1);
                println(getStringMemoryDeleted());
            }

            lineFeed(2);

            afterPrint();
        } catch(Exception e){
            throw new PrintException(e);
        }
    }

    @Override
    public void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrintException {
        try {
            beforePrint();
            // Wraps the private overload in its own reset and form feed, with four blank lines
            // before the feed.
            printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());
            lineFeed(4);
            afterPrint();
        } catch (Exception e) {
            throw new PrintException(e);
        }
    }

    /**
     * A null receipt prints nothing; otherwise one blank line, then the lines whose text passes
     * isSet between two dividing lines. printReceipt also calls this inline for each payment.
     */
    private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) throws Exception {
        if(ppr != null){
            lineFeed(1);
            printDividingLine();
            for(PaymentProviderReceiptLine l : ppr.getLines()) {
                String t = l.getText();
                if(isSet(t)) {
                    println(t);
                }
            }
            printDividingLine();
        }
    }

    private void beforePrint() throws Exception{
        HPRTPrinterHelper.WriteData( new byte[]{0x1b, 0x40}); //reset

        //character set is applied after the reset
        HPRTPrinterHelper.SetCharacterSet((byte) LANGUAGE_NUM);

        // LanguageEncode is a static field of the library class and is set again at the start of
        // every print.
        HPRTPrinterHelper.LanguageEncode = LANGUAGE_ENCODE;
    }

    private void afterPrint() throws Exception{
        // Sent once at the end of each public print method.
        HPRTPrinterHelper.WriteData( new byte[]{0x1D, 0x0C}); //form feed
    }

    private void setBold(boolean bold) throws Exception {
        HPRTPrinterHelper.SetBoldMode(bold);
    }

    private void setBigFont() throws Exception {
        HPRTPrinterHelper.SelectCharacterFont((byte) 0); // normal font
    }

    private void setSmallFont() throws Exception {
        HPRTPrinterHelper.SelectCharacterFont((byte) 1); //font small
    }

    /**
     * Takes the absolute offsets used throughout this class: 0, 35, 60, 140, 200, 220, 290, 300
     * and 320.
     */
    private void setPrintPosition(int position) throws Exception {
        HPRTPrinterHelper.SetAbsolutePrintPosition(position);
    }

    private void printDividingLine() throws Exception {
        println(getStringDividingLine());
    }

    /**
     * Column positions match printTaxLine and printTaxSum; getStringTax supplies both the first
     * and the fourth heading.
     */
    private void printTaxHeadline() throws Exception {
        setPrintPosition(0);
        print(getStringTax());
        setPrintPosition(60);
        print("%");
        setPrintPosition(140);
        print(getStringNet());
        setPrintPosition(220);
        print(getStringTax());
        setPrintPosition(320);
        println(getStringGross());
    }

    private void printTaxLine(ReceiptTaxItem rti) throws Exception {
        setPrintPosition(0);
        print(getStringVatShortDesc(rti) + "=");
        setPrintPosition(60);
        print(getStringTaxrate(rti) + "%");
        setPrintPosition(140);
        print(getStringNetSum(rti));
        setPrintPosition(220);
        print(getStringTaxSum(rti));
        setPrintPosition(320);
        println(getStringBruttoSum(rti));
    }

    private void printTaxSum(ReceiptTax rt) throws Exception {
        // The sum row leaves position 60 empty, since the total has no single rate.
        setPrintPosition(0);
        print(getStringTotalSum());
        setPrintPosition(140);
        print(getStringNetSum(rt));
        setPrintPosition(220);
        print(getStringTaxSum(rt));
        setPrintPosition(320);
        println(getStringBruttoSum(rt));
    }

    //Internal API

    private int printlnFull(String sLeft, String sRight) throws Exception {
        return println(fillWithSpace(sLeft, sRight));
    }

    private int println(String s) throws Exception {
        // Text and trailing newline go out in one PrintText call, and that call's result is
        // returned.
        return print(s + "\n");
    }

    private int print(String s) throws Exception {
        return HPRTPrinterHelper.PrintText(s);
    }

    private int print(String s, int alignment, int attribute, int textSize) throws Exception {
        return HPRTPrinterHelper.PrintText(s, alignment, attribute, textSize);
    }

    private void printBitmap(Bitmap bitmap) throws Exception {
        HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0, 200);
    }

    private void lineFeed(int lines) throws Exception {
        // Zero or negative counts print nothing; otherwise one newline is sent per line.
        if(lines > 0){
            for(int i=0;i<lines;i++) {
                println("");
            }
        }
    }

    /**
     * Registered in connect; on the context's main thread it handles permission replies and device
     * detaches.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            try {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action))
                    synchronized (this)
                    {
                        // The device is taken from the reply, not from the scan loop, so the port
                        // opens for the device the permission was granted for.
                        device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                        {
                            int i = HPRTPrinterHelper.PortOpen(device);
                            // A nonzero PortOpen result counts as failure: the helper reference is
                            // cleared and only a toast is shown, and the listener is not called.
                            if (i != 0)
                            {
                                HPRTPrinter = null;
                                Toast.makeText(context,
                                        "Verbindungsfehler zur PadPOS-Bondrucker",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                listener.onConnected(INSTANCE);
                                Toast.makeText(context,
                                        "Verbunden mit PadPOS-Bondrucker",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
                {
                    // Any detach broadcast carrying a device closes the port.
                    device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        HPRTPrinterHelper.PortClose();
                    }
                }
            } catch(Exception e){
                // Errors are only logged, because onReceive declares no checked exceptions.
                WiLog.e(LOGTAG, "", e);
            }
        }
    };

}
