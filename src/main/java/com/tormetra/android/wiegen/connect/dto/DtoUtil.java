/*
 * Converts DTOs to bytes and back for the Bluetooth link. marshall joins the class name and the
 * Gson JSON with a marker string and encodes them with the platform default charset. unmarshall
 * splits on that marker, loads the named class, accepts only IDto types and parses the JSON. Any
 * failure in either direction is rethrown as IOException.
 */
package com.tormetra.android.wiegen.connect.dto;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.dto.base.IDto;
import com.tormetra.android.wiegen.gson.WiEgson;

import java.io.IOException;

public class DtoUtil {

    private static final String LOGTAG = DtoUtil.class.getName();

    private static final String DTO_TYPE_DATA_SEPERATOR = "DTO_TYPE_DATA_SEPERATOR";

    public static byte[] marshall(IDto dto) throws IOException {
        try {
            // For a DTO class a.B with JSON {"x":1}, the text is "a.B", then the marker, then
            // {"x":1}.
            String s = dto.getClass().getName() + DTO_TYPE_DATA_SEPERATOR + WiEgson.toDtoJson(dto);
            return s.getBytes();
        } catch(Exception e) {
            throw new IOException(e);
        }
    }

    public static IDto unmarshall(byte[] bytes) throws IOException {
        try {
            String[] s = new String(bytes).split(DTO_TYPE_DATA_SEPERATOR);
            // Passing false loads the class without running its static initialisers, because it is
            // only checked and handed to Gson.
            Class<?> dtoType = Class.forName(s[0], false, DtoUtil.class.getClassLoader());
            if (!IDto.class.isAssignableFrom(dtoType)) {
                throw new IOException("unsupported dto type " + s[0]);
            }
            // If the marker is absent, s[1] throws; the catch below wraps that as an IOException.
            return WiEgson.fromDtoJson(s[1], dtoType);
        } catch(Exception e) {
            // Has its own try, so a failure while logging the raw data does not replace the
            // original exception that is rethrown.
            try {
                WiLog.e(LOGTAG, "unmarshall failed for data " + new String(bytes));
            } catch (Exception e2) {
                WiLog.e(LOGTAG, "unmarshall: logging of failed unmarshalled data failed also", e2);
            }
            throw new IOException(e);
        }
    }

}
