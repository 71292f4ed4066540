/*
 * Checks the number and column formatting that PrinterHelper provides, through a ZebraHelper made
 * without a printer. Also checks that connecting to a bonded device it cannot open reports
 * onDisconnected, and never onConnected, on each attempt.
 */
package com.tormetra.android.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.zebra.ZebraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrinterHelperTest {

    @Test
    public void formatsNumbersAndColumns() {
        // German locale, so the decimal separator is a comma.
        Locale.setDefault(Locale.GERMANY);
        PrinterHelper helper = new ZebraHelper();
        // The context is set by hand instead of through connect, since only the formats are tested
        // here.
        helper.context = RuntimeEnvironment.getApplication();

        // Amounts get at least two integer digits and a decimal comma, as in 5 → "05,00". A
        // percentage keeps one decimal (19 → "19,0"), and a weight keeps three decimals (1.5 →
        // "1,500 kg"). The currency code is padded to "EUR  ".
        assertEquals("05,00", helper.getDecimalFormat().format(5));
        assertEquals("EUR  ", helper.getStringCurrencyCode());
        assertEquals("19,0", helper.getPercentageFormat().format(19));
        assertEquals("1,500 kg", helper.getWeightFormat().format(1.5));
        ReceiptitemPrint rip = new ReceiptitemPrint();
        rip.setItemQuantity(2.5);
        rip.setPackingunitName("kg");
        rip.setItemUnitPrice(3.0);
        // The quantity 2.5 keeps a dot, while the unit price 3.0 uses the comma format with a
        // non-breaking space before EUR.
        assertEquals("2.5 kg x 03,00\u00a0EUR", helper.getStringItemDetails(rip));

        // The expected widths are 48 characters for 576 dots and 31 for 384 dots, both at size 24.
        assertEquals(48, helper.calcPrintableChars(576, 24));
        assertEquals(31, helper.calcPrintableChars(384, 24));
        assertEquals("ab" + "                            " + "cd", helper.fillWithSpace("ab", "cd"));
        // When the width 4 is less than the two parts together, no space is inserted and the parts
        // are simply joined.
        assertEquals("abcdef", helper.fillWithSpace("abc", "def", 4));
        assertEquals("------------------------------", helper.getStringDividingLine());
    }

    @Test
    public void zebraReportsAPrinterItCannotOpen() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // An address the stand-in's link cannot open.
        ReflectionHelpers.setField(printer, "mAddress", "switched off");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        final List<String> heard = new ArrayList<>();
        PrinterHelper.Listener listener = new PrinterHelper.Listener() {
            @Override
            public void onConnected(PrinterHelper printerHelper) {
                heard.add("connected");
            }

            @Override
            public void onDisconnected(PrinterHelper printerHelper) {
                heard.add("disconnected");
            }
        };
        PrinterHelper helper = new ZebraHelper();
        // Called twice with the same listener, to show that a failed connect can be retried and
        // reports again; the expected list holds one "disconnected" per call.
        helper.connect(RuntimeEnvironment.getApplication(), 0, listener);
        helper.connect(RuntimeEnvironment.getApplication(), 0, listener);

        assertEquals(Arrays.asList("disconnected", "disconnected"), heard);
    }
}
