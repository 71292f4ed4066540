/*
 * Shared constants for the Bluetooth code. They cover the intent extra keys that carry a device
 * key, name and address from the picker back to the caller, and the request codes that
 * BluetoothActivityExtension.onActivityResult tells apart. They also hold the UUID prefix and
 * list, and a mapping from an int state to a label.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Constants {
    public static final String EXTRA_DEVICE_KEY = "device_key";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * onActivityResult branches on these two codes, so they must stay distinct from each other and
     * from any other request codes the hosting activity uses.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 100;
    public static final int REQUEST_PICK_DEVICE = 2;

    /**
     * used for creating an arbitrary UUID -> see method Utils::createUUID
     */
    public static final String UUID_PREFIX = "00001101-0000-1000-8000-";

    /**
     * list of arbitrary UUIDs
     */
    public static final List<UUID> UUIDS = new ArrayList<>();
    static {
        // The static block runs once, at class initialization, right after the empty list is
        // created, so this check is true at that point.
        if(UUIDS.isEmpty()) {
            UUIDS.add(UUID.fromString("b7746a40-c758-4868-aa19-7ac6b3475dfc"));
            UUIDS.add(UUID.fromString("2d64189d-5a2c-4511-a074-77f199fd0834"));
            UUIDS.add(UUID.fromString("e442e09a-51f3-4a7b-91cb-f638491d1412"));
            UUIDS.add(UUID.fromString("a81d6504-4536-49ee-a475-7d96d09439e4"));
            UUIDS.add(UUID.fromString("aa91eab1-d8ad-448e-abdb-95ebba4a9b55"));
            UUIDS.add(UUID.fromString("4d34da73-d0a4-4f40-ac38-917e0a9dee97"));
            UUIDS.add(UUID.fromString("5e14d4df-9c8a-4db7-81e4-c937564c86e0"));
        }
    }

    /**
     * Values 0 to 3 map to their labels; any other value, negative ones included, falls to the
     * default label.
     */
    public static String getStateLabel(int state) {
        switch(state) {
            case 0:
                return "NONE";
            case 1:
                return "LISTEN";
            case 2:
                return "CONNECTING";
            case 3:
                return "CONNECTED";
            default:
                return "UNNKOWN";
        }
    }

}
