/*
 * Converts connect DTOs to and from bytes by prefixing their JSON with the class name and a fixed
 * separator text, so the receiver can rebuild the right type.
 */
package com.tormetra.android.pos.connect;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;

import java.io.IOException;

public class DtoUtil {

    private static final String LOGTAG = DtoUtil.class.getName();

    private static final String DTO_TYPE_DATA_SEPERATOR = "DTO_TYPE_DATA_SEPERATOR";

    public static byte[] marshall(IConnectDto dto) throws IOException {
        try {
            String s = dto.getClass().getName() + DTO_TYPE_DATA_SEPERATOR + WiConnegson.toDtoJson(dto);
            // Uses the platform default charset, matching new String(data) in unmarshall.
            return s.getBytes();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static IConnectDto unmarshall(byte[] data) throws IOException {
        try {
            String[] s = new String(data).split(DtoUtil.DTO_TYPE_DATA_SEPERATOR);
            // Loads the class without initializing it and checks that it is an IConnectDto before
            // parsing the JSON; data lacking the separator fails at s[1] and is rethrown as an
            // IOException.
            Class<?> dtoClass = Class.forName(s[0], false, DtoUtil.class.getClassLoader());
            if (!IConnectDto.class.isAssignableFrom(dtoClass)) {
                throw new IllegalArgumentException("not a dto type: " + s[0]);
            }
            return WiConnegson.fromDtoJson(s[1], dtoClass);
        } catch (Exception e) {
            try {
                WiLog.e(LOGTAG, "unmarshall failed for data " + new String(data));
            } catch (Exception e2) {
                WiLog.e(LOGTAG, "unmarshall: logging of failed unmarshalled data failed also", e2);
            }
            throw new IOException(e);
        }
    }
}
