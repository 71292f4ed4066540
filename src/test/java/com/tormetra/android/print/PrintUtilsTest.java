/*
 * Drives PrintUtils end to end for each printer id and reads back what reached the printer
 * library. Each test picks a printer with setActivePrinter, prints an object built by the fixture
 * methods, and searches the recorded output for formatted rows. The printer records are static, so
 * tests clear them first. The Bluetooth printers read the bonded device set in setUp, and the USB
 * printer is reached through grantUsbPermission, which answers the permission request that the
 * print call registered. Amounts use German formatting, so 3.5 is shown as "03,50".
 */
package com.tormetra.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dravalor.port.android.BluetoothPort;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.tormetra.android.print.exception.PrinterNotSetException;
import com.tormetra.android.print.exception.PrinterUnsupportedException;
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
import com.zebra.sdk.comm.BluetoothConnectionInsecure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import NorneZo.HPRTPrinterHelper;

@RunWith(RobolectricTestRunner.class)
public class PrintUtilsTest {

    /**
     * Registered as the only bonded device and used as the key of the Bluetooth connection record,
     * so the printer code and the assertions meet on this address.
     */
    private static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

    private Context context;

    @Before
    public void setUp() {
        // The helpers are singletons that keep their number formats from the first print.
        Locale.setDefault(Locale.GERMANY);
        // Robolectric gives each test a new application; the refusal test expects no printer to be
        // set at its start, so no stored setting may outlive a test.
        context = RuntimeEnvironment.getApplication();
        // Makes PRINTER_ADDRESS the one bonded device the default adapter reports.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(ShadowBluetoothDevice.newInstance(PRINTER_ADDRESS)));
    }

    @Test
    public void sunmiPrintsReceipt() throws Exception {
        // The recording list is static and survives between tests, so it is cleared first to keep
        // earlier output out of the assertions.
        SunmiPrinterService.recorded().clear();
        // Printer id 3 is the one whose calls land in SunmiPrinterService.recorded().
        PrintUtils.setActivePrinter(context, 3);
        PrintUtils.printReceipt(context, receipt());

        // The recorded calls are joined into one text so each expected piece can be searched for.
        // Bracketed entries are column rows: item "Äpfel" at 3.5 with tax code A becomes "[Äpfel,
        // 03,50 A]", and the tax row carries rate, net, tax and gross. The Terminal line comes
        // from the provider receipt attached to the card payment.
        assertPrinted(String.join("\n", SunmiPrinterService.recorded()), "[Äpfel, 03,50 A]", "[Honig, 06,50 A]",
                "[A=, 7,0%, 09,35, 00,65, 10,00]", "[SUMME, EUR  , 10,00  ]", "[Gegeben Bar, EUR  , 04,00  ]",
                "[Gegeben Karte, EUR  , 06,00  ]", "printText Terminal 4711", "cutPaper");
    }

    @Test
    public void sunmiStylesEveryLabelOfASelfpickerList() throws Exception {
        SunmiPrinterService.recorded().clear();
        PrintUtils.setActivePrinter(context, 3);
        PrintUtils.printSelfpicker(context, Arrays.asList(selfpicker(1), selfpicker(2)));

        List<String> recorded = SunmiPrinterService.recorded();
        // The second label is checked rather than the first, which proves the font size and raw
        // bytes are sent again for each list entry. They must sit three and two places before the
        // label, as in [setFontSize 28.0, sendRAWData 1B450F, x, printText Gebindenummer: 2]. If
        // the label were missing, indexOf would give -1 and get would throw.
        int second = recorded.indexOf("printText Gebindenummer: 2");
        assertEquals("setFontSize 28.0", recorded.get(second - 3));
        assertEquals("sendRAWData 1B450F", recorded.get(second - 2));
    }

    @Test
    public void zebraPrintsReceiptInCpcl() throws Exception {
        // The record is cleared and later read under the same address, so only this test's output
        // is checked.
        BluetoothConnectionInsecure.record(PRINTER_ADDRESS).clear();
        PrintUtils.setActivePrinter(context, 5);
        PrintUtils.printReceipt(context, receipt());

        // Decoded as UTF-8 so that "Äpfel" matches.
        String cpcl = BluetoothConnectionInsecure.record(PRINTER_ADDRESS).text(StandardCharsets.UTF_8);
        assertPrinted(cpcl, "Äpfel", "03,50 A", "Honig", "06,50 A", "09,35", "00,65",
                "10,00", "Gegeben Bar", "Gegeben Karte", "06,00");
        // Each payment row and each provider receipt line ends its own line.
        assertPrinted(cpcl, "04,00  \r\n", " Terminal 4711\r\n");
    }

    @Test
    public void dravalorPrintsProviderReceiptAsFirstJobThenZbon() throws Exception {
        // Runs AsyncTask background work at once on the calling thread, so each print job is
        // written before the next call starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Mode 1 is set before printer 4, and the output is read from BluetoothPort's singleton
        // record.
        PrintUtils.setActiveMode(context, 1);
        PrintUtils.setActivePrinter(context, 4);
        PrintUtils.printPaymentProviderReceipt(context, providerReceipt());
        // Runs what the first job posted to the main looper before the Z-bon print starts.
        ShadowLooper.idleMainLooper();
        PrintUtils.printZbon(context, zbon());

        // Decoded as windows-1252 so that "gelöscht" from the Z-bon matches.
        String printed = BluetoothPort.getInstance().record().text(java.nio.charset.Charset.forName("windows-1252"));
        assertPrinted(printed, "Terminal 4711", "Betrag 06,00", "Z-Bon Nr. 12", "Obst", "enth. MwSt 7,0",
                "00,65", "Bar", "04,00", "Speicher gelöscht");
    }

    @Test
    public void anyposPrintsZbonOnceTheUsbPermissionArrives() throws Exception {
        HPRTPrinterHelper.record().clear();
        PrintUtils.setActivePrinter(context, 2);
        PrintUtils.printZbon(context, zbon());
        // The grant must follow the print call, because it looks up the pending intent that the
        // print call registered.
        grantUsbPermission();

        // Read as ISO-8859-1, the charset HPRTPrinterHelper.LanguageEncode names, so "gelöscht"
        // matches.
        assertPrinted(HPRTPrinterHelper.record().text(StandardCharsets.ISO_8859_1), "Z-Bon Nr. 12",
                "Obst", "enth. MwSt 7,0", "Bar", "04,00", "Speicher gelöscht");
    }

    @Test
    public void anyposStartsProviderReceiptWithReset() throws Exception {
        HPRTPrinterHelper.record().clear();
        PrintUtils.setActivePrinter(context, 2);
        PrintUtils.printPaymentProviderReceipt(context, providerReceipt());
        grantUsbPermission();

        byte[] printed = HPRTPrinterHelper.record().bytes();
        // The first two bytes must be ESC @, which ESC/POS defines as initialising the printer, so
        // the provider receipt starts from default settings. Each provider line is then expected
        // to end in "\n".
        assertEquals(0x1B, printed[0]);
        assertEquals(0x40, printed[1]);
        assertPrinted(new String(printed, StandardCharsets.ISO_8859_1), "Terminal 4711\n", "Betrag 06,00\n");
    }

    @Test
    public void unsetAndUnknownPrintersAreRefused() throws Exception {
        // No printer has been chosen yet in this fresh application, so printing must throw
        // PrinterNotSetException; fail() is reached only if it does not.
        try {
            PrintUtils.printReceipt(context, receipt());
            fail();
        } catch (PrinterNotSetException expected) {
        }
        PrintUtils.setActivePrinter(context, 3);
        try {
            // Id 9 must be refused, and the check after it shows that the refusal leaves the
            // earlier choice of 3 stored.
            PrintUtils.setActivePrinter(context, 9);
            fail();
        } catch (PrinterUnsupportedException expected) {
        }
        assertEquals(3, PrintUtils.getActivePrinter(context));
    }

    /** Answers as the system does: fills the device and the grant into connect's pending intent. */
    private void grantUsbPermission() throws Exception {
        // FLAG_NO_CREATE returns the existing PendingIntent for this request code, action and
        // package, or null if none exists. So this works only after a print call has requested USB
        // permission; otherwise send fails on null. FLAG_MUTABLE lets send merge the device and
        // grant extras into the stored intent.
        PendingIntent.getBroadcast(context, 0,
                new Intent("com.tormetra.android.print").setPackage(context.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)
                .send(context, 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, Shadow.newInstanceOf(UsbDevice.class))
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Delivers the broadcast so its receiver runs before the test reads the record.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks only that each part appears somewhere in the text, not their order. On failure the
     * message shows the missing part and the whole output.
     */
    private static void assertPrinted(String printed, String... parts) {
        for (String part : parts) {
            assertTrue("missing \"" + part + "\" in:\n" + printed, printed.contains(part));
        }
    }

    /**
     * The totals agree: items 3.5 + 6.5 = 10, net 9.35 plus tax 0.65 gives 10 gross at 7 %, and
     * payment is 4 in cash plus 6 by card. The card payment carries the provider receipt, whose
     * lines the tests find in the receipt output.
     */
    private static ReceiptPrint receipt() {
        ReceiptPrint rp = new ReceiptPrint();
        rp.setCustomername("Hofladen Berg");
        rp.setTaxnumber("12/345/67890");
        rp.setProductorderTypeId(1L);
        rp.setReceiptitemPrints(Arrays.asList(item("Äpfel", 3.5), item("Honig", 6.5)));
        rp.setOrderTotal(10);
        ReceiptTaxItem rti = new ReceiptTaxItem();
        rti.setVatShortDescription("A");
        rti.setTaxrate(7);
        rti.setNetSum(9.35);
        rti.setTaxSum(0.65);
        rti.setBruttoSum(10);
        ReceiptTax tax = new ReceiptTax();
        tax.setReceiptTaxItems(Collections.singletonList(rti));
        tax.setNetSum(9.35);
        tax.setTaxSum(0.65);
        tax.setBruttoSum(10);
        rp.setReceiptTax(tax);
        PaymentPrint card = new PaymentPrint("Karte", 6);
        card.setProviderCustomerReceipt(providerReceipt().getPaymentProviderReceipt());
        rp.setPaymentPrints(Arrays.asList(new PaymentPrint("Bar", 4), card));
        return rp;
    }

    private static ReceiptitemPrint item(String name, double price) {
        ReceiptitemPrint rip = new ReceiptitemPrint();
        rip.setItemName(name);
        rip.setItemQuantity(1);
        rip.setItemPrice(price);
        rip.setVatShortDescription("A");
        return rip;
    }

    /**
     * Two text lines, "Terminal 4711" and "Betrag 06,00", which the tests search for in the
     * printed output.
     */
    private static PaymentProviderReceiptPrint providerReceipt() {
        PaymentProviderReceipt ppr = new PaymentProviderReceipt();
        for (String text : new String[] {"Terminal 4711", "Betrag 06,00"}) {
            PaymentProviderReceiptLine line = new PaymentProviderReceiptLine();
            line.setText(text);
            ppr.addLine(line);
        }
        PaymentProviderReceiptPrint pprp = new PaymentProviderReceiptPrint();
        pprp.setPaymentProviderReceipt(ppr);
        return pprp;
    }

    private static SelfpickerPrint selfpicker(long bundleNumber) {
        SelfpickerPrint spp = new SelfpickerPrint();
        spp.setCustomerName("Familie Berg");
        spp.setBundleNumber(bundleNumber);
        return spp;
    }

    /**
     * One pre-tax entry of 10, 7 % tax of 0.65 on 9.35 net, and one cash payment of 4 matching the
     * cash balance, with timestamp 0 and an empty cancellation info.
     */
    private static ZbonPrint zbon() {
        ZbonPrint zp = new ZbonPrint();
        zp.setCustomername("Hofladen Berg");
        zp.setTaxnumber("12/345/67890");
        zp.setCashdesknumber(1L);
        zp.setZbonnumber(12L);
        zp.setTimestamp(0L);
        PreTaxSumEntry entry = new PreTaxSumEntry();
        entry.setLabel("Obst");
        entry.setPretaxsum(10);
        zp.setPreTaxSumEntries(Collections.singletonList(entry));
        zp.setPreTaxTotalSum(10);
        zp.setTaxTotalSum(0.65);
        ZbonTaxes taxes = new ZbonTaxes();
        taxes.setVatvalue(7.0);
        taxes.setVatamount(0.65);
        taxes.setNetsum(9.35);
        zp.setTaxdata(Collections.singletonList(taxes));
        ZbonPaymenttypesInfo cash = new ZbonPaymenttypesInfo();
        cash.setPaymenttypeName("Bar");
        cash.setPaymenttypeValue(4.0);
        cash.setPaymenttypeCount(1L);
        zp.setPaymenttypesInfos(Collections.singletonList(cash));
        zp.setCancellationInfos(new ZbonCancellationInfo());
        zp.setCashbalance(4.0);
        return zp;
    }
}
