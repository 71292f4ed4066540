package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Zebra Link-OS SDK (not served by any registry): reads a printer setting. The stand-in printer is a 3-inch (72 mm, 576 dots)
 * CPCL printer; a setting it does not have reads as null.
 */
public class SGD {

    private static final Map<String, String> SETTINGS = new HashMap<>();

    static {
        SETTINGS.put("media.width_sense.in_dots", "576");
        SETTINGS.put("device.languages", "line_print");
    }

    public static String GET(String setting, Connection connection) throws ConnectionException {
        connection.write(String.format("! U1 getvar \"%s\"\r\n", setting).getBytes());
        return SETTINGS.get(setting);
    }
}
