/*
 * Checks the WiEgen request and result objects in two ways. validate must throw
 * IllegalArgumentException for each incomplete request and pass for complete ones. equals must
 * treat two objects as equal only when their type and every compared value match, with arrays and
 * lists compared by content rather than by reference.
 */
package com.tormetra.android.pos.connect.wiegen.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TransmitProductParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.FinishQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InfoResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PrintResult;
import com.tormetra.android.wiegen.dto.Info;
import com.tormetra.android.wiegen.dto.WeighingResult;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiEgenDtoTest {

    /**
     * Wraps each string in its own left-aligned PrintText, all with the same third argument 24.
     * Two calls with the same strings build lists that compare equal, while different strings give
     * unequal lists.
     */
    private static ArrayList<Printable> texts(String... lines) {
        ArrayList<Printable> list = new ArrayList<>();
        for (String line : lines) {
            list.add(new PrintText(Alignment.LEFT_ALIGN, line, 24));
        }
        return list;
    }

    @Test
    public void validateRefusesWhatARequestLacks() {
        // Each entry lacks one thing: an empty first string, a null second string, nulls after the
        // first string, a zero as the second argument of CancelParams, a null second argument, or
        // an empty list. The calls after the loop show that an empty but not null string and a
        // value of 1 are accepted.
        List<IWiEgenParams> refused = List.of(
                new InitQueueParams("", "title", null),
                new InitQueueParams("q1", null, null),
                new TransmitProductParams("q1", null, null),
                new CancelParams("q1", 0, "EUR", texts("a"), null, null, null),
                new GetWeighingResultParams("q1", null, texts("a")),
                new TaraParams(new ArrayList<>(), null));
        for (IWiEgenParams p : refused) {
            // The simple class name is the failure message, so a request type that stops refusing
            // is named in the test output.
            assertThrows(p.getClass().getSimpleName(), IllegalArgumentException.class, p::validate);
        }
        // These must not throw, since any exception fails the test; this shows validate tells null
        // from empty for this argument.
        new InitQueueParams("q1", "", null).validate();
        new CancelParams("q1", 1, "EUR", texts("a"), null, null, null).validate();
    }

    @Test
    public void equalsComparesTypeClientParamsAndFields() {
        // Two separately created arrays with equal content compare equal, so array contents are
        // compared. Null against a one-element array differs, and so does another params type with
        // the same null argument.
        assertEquals(new InfoParams(null), new InfoParams(null));
        assertEquals(new InfoParams(new String[]{"a"}), new InfoParams(new String[]{"a"}));
        assertNotEquals(new InfoParams(null), new InfoParams(new String[]{"a"}));
        assertNotEquals(new InfoParams(null), new ShowVersionParams(null));

        // The lists from two texts calls are distinct instances, so equality here rests on
        // PrintText comparing by value. Changing either the text or the first string makes the
        // objects unequal.
        assertEquals(new PrintParams("q", texts("a")), new PrintParams("q", texts("a")));
        assertNotEquals(new PrintParams("q", texts("a")), new PrintParams("q", texts("b")));
        assertNotEquals(new PrintParams("q", texts("a")), new PrintParams("r", texts("a")));
        assertNotEquals(new FinishQueueParams("q", null, 5L, true, null), new FinishQueueParams("q", null, 6L, true, null));

        // InfoResult compares its Info by value. The one-argument constructor with null equals
        // itself, but not a result that holds an Info.
        assertEquals(new InfoResult(new Info(true), null), new InfoResult(new Info(true), null));
        assertNotEquals(new InfoResult(new Info(true), null), new InfoResult(new Info(false), null));
        assertNotEquals(new PrintResult("q", 1, null), new PrintResult("q", 2, null));
        assertEquals(new InfoResult(null), new InfoResult(null));
        assertNotEquals(new InfoResult(null), new InfoResult(new Info(true), null));
        // WeighingResult lists are compared element by element: any differing field value makes
        // the results unequal, while equal values in new instances compare equal.
        assertNotEquals(new FinishQueueResult("q", List.of(new WeighingResult(1, 0.5, 1.25)), null),
                new FinishQueueResult("q", List.of(new WeighingResult(2, 0.75, 1.5)), null));
        assertEquals(new FinishQueueResult("q", List.of(new WeighingResult(1, 0.5, 1.25)), null),
                new FinishQueueResult("q", List.of(new WeighingResult(1, 0.5, 1.25)), null));
    }
}
