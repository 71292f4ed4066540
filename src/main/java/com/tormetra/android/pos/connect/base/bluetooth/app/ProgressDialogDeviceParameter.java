/*
 * Holds one device's settings for the connection progress dialog. These are a text to show for it,
 * its address, and the checker that is asked whether that address is connected.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import com.tormetra.android.pos.connect.base.bluetooth.IBluetoothConnectionChecker;

public class ProgressDialogDeviceParameter {


    /**
     * Shown in the failure dialog in place of the address; when null, the address itself is
     * listed.
     */
    private String deviceDisplay;

    public String getDeviceDisplay() {
        return deviceDisplay;
    }

    public void setDeviceDisplay(String deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }

    private String deviceAddress;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    private IBluetoothConnectionChecker connectionChecker;

    public IBluetoothConnectionChecker getConnectionChecker() {
        return connectionChecker;
    }

    public void setConnectionChecker(IBluetoothConnectionChecker connectionChecker) {
        this.connectionChecker = connectionChecker;
    }

}
