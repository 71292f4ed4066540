package com.tormetra.android.print;

import static org.junit.Assert.assertEquals;

import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.zebra.ZebraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrinterHelperTest {

    @Test
    public void formatsNumbersAndColumns() {
        Locale.setDefault(Locale.GERMANY);
        PrinterHelper helper = new ZebraHelper();
        helper.context = RuntimeEnvironment.getApplication();

        assertEquals("05,00", helper.getDecimalFormat().format(5));
        assertEquals("EUR  ", helper.getStringCurrencyCode());
        assertEquals("19,0", helper.getPercentageFormat().format(19));
        assertEquals("1,500 kg", helper.getWeightFormat().format(1.5));
        ReceiptitemPrint rip = new ReceiptitemPrint();
        rip.setItemQuantity(2.5);
        rip.setPackingunitName("kg");
        rip.setItemUnitPrice(3.0);
        assertEquals("2.5 kg x 03,00\u00a0EUR", helper.getStringItemDetails(rip));

        assertEquals(48, helper.calcPrintableChars(576, 24));
        assertEquals(31, helper.calcPrintableChars(384, 24));
        assertEquals("ab" + "                            " + "cd", helper.fillWithSpace("ab", "cd"));
        assertEquals("abcdef", helper.fillWithSpace("abc", "def", 4));
        assertEquals("------------------------------", helper.getStringDividingLine());
    }
}
