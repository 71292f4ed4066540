package com.sunmi.peripheral.printer;

/**
 * Stand-in for the Sunmi printer library's bind callback (the library is not served by any
 * registry).
 */
public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
