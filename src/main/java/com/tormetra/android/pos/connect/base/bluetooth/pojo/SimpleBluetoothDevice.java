package com.tormetra.android.pos.connect.base.bluetooth.pojo;

/**
 * Name and address of a device, as the device list shows them.
 */
public class SimpleBluetoothDevice {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
