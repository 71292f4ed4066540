/*
 * Tests the DTO wire format. marshall followed by unmarshall must give back equal fields, and
 * unmarshall must refuse a frame that names a class that is not a DTO. The WiConnegson DTO Gson
 * must read a single string as a one-element list and a byte array as Base64 text.
 */
package com.tormetra.android.pos.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;
import com.tormetra.android.pos.connect.gson.WiConnegson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DtoUtilTest {

    public static class SampleDto extends ConnectDtoBase {
        List<String> names;
        byte[] data;
    }

    @Test
    public void marshallThenUnmarshallGivesAnEqualDto() throws IOException {
        SampleDto dto = new SampleDto();
        dto.names = List.of("a", "b");
        dto.data = new byte[]{1, 2, (byte) 0xff};

        SampleDto back = (SampleDto) DtoUtil.unmarshall(DtoUtil.marshall(dto));

        assertEquals(dto.names, back.names);
        assertArrayEquals(dto.data, back.data);
    }

    @Test
    public void unmarshallRefusesAClassThatIsNoDto() {
        // Builds a frame by hand from a class name, the separator text and JSON. The test expects
        // unmarshall to report the refused class as an IOException whose cause is an
        // IllegalArgumentException.
        byte[] data = ("java.lang.StringBuilder" + "DTO_TYPE_DATA_SEPERATOR" + "{}").getBytes();
        try {
            DtoUtil.unmarshall(data);
            fail();
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void dtoGsonReadsASingleValueAsAListAndBytesAsBase64() {
        // The names field holds a single string instead of an array. The data field holds Base64
        // text that the test expects to decode to 1, 2 and 0xff and to be written back unchanged
        // by toDtoJson.
        String json = "{\"names\":\"only\",\"data\":\"AQL/\"}";

        SampleDto dto = (SampleDto) WiConnegson.fromDtoJson(json, SampleDto.class);

        assertEquals(List.of("only"), dto.names);
        assertArrayEquals(new byte[]{1, 2, (byte) 0xff}, dto.data);
        assertTrue(WiConnegson.toDtoJson(dto).contains("\"data\":\"AQL/\""));
    }
}
