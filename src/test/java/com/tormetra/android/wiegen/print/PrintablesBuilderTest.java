/*
 * Checks that textSplitted breaks a string at both "\r\n" and "\n" and appends one PrintText per
 * line with the builder's defaults. It must return those same texts, or null for null input.
 */
package com.tormetra.android.wiegen.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintablesBuilderTest {

    @Test
    public void textSplittedAddsOneTextPerLineWithTheBuilderDefaults() {
        // The expected text below shows that the 1 and 2 become the line feeds before and after
        // each line, and that true makes it bold.
        PrintablesBuilder b = new PrintablesBuilder(RuntimeEnvironment.getApplication(), 384, Alignment.CENTER_ALIGN, 1, 2, true, 24);

        List<PrintText> lines = b.textSplitted("Hofladen\r\nBerg\nKasse 1");

        assertEquals(3, lines.size());
        assertEquals(lines, b.getPrintables());
        PrintText berg = new PrintText(Alignment.CENTER_ALIGN, "Berg", 24);
        berg.setBold(true);
        berg.setLinefeedsBefore(1);
        berg.setLinefeedsAfter(2);
        assertEquals(berg, lines.get(1));
        // Null input yields null, not an empty list.
        assertNull(b.textSplitted(null));
    }
}
