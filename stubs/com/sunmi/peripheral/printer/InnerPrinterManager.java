package com.sunmi.peripheral.printer;

import android.content.Context;

/**
 * Stand-in for the Sunmi printer library's binder to the device's inner printer service (the
 * library is not served by any registry). There is one inner printer: binding hands its recording
 * SunmiPrinterService to the callback before bindService returns.
 */
public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final SunmiPrinterService service = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("bindService needs a context and a callback");
        }
        callback.onConnected(service);
        return true;
    }
}
