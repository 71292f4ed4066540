/*
 * Stand-in for the ZQ110 SDK's device link (com.zebra.zq110.service.ServiceManager), which no
 * registry serves: the members ZQ110 calls. No printer is reached. The find calls post the paired
 * Bluetooth devices or the attached USB devices to the application's handler, connecting posts the
 * state changes CONNECTING and CONNECTED, disconnecting posts NONE (MESSAGE_STATE_CHANGE, state in
 * arg1, the ZQ110's id in obj). What is executed while connected is kept, in order and over all
 * links, as the bytes that would reach the printer: takeWrittenBytes() hands them back. Nothing
 * answers, so no reply or print-complete message ever comes.
 */
package com.zebra.zq110.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.zq110.ZQ110;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class ServiceManager {

    private static final String TAG = ServiceManager.class.getSimpleName();
    // the ZQ110 is a 2-inch printer: 384 dots at 203 dpi
    private static final int MAX_WIDTH = 384;
    private static final int PRINTER_MODEL = 110;

    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private final int printerId;
    private final Context context;
    private final Handler applicationHandler;
    private int state = ZQ110.STATE_NONE;
    private String macAddress;
    // ESC/POS starts with code table 0 (PC437) until ESC t selects another
    private int codePage = ZQ110.CODE_PAGE_437_USA;

    /**
     * There is no printer to read from, so no service thread is started on serviceLooper.
     */
    public ServiceManager(int printerId, Context context, Handler applicationHandler, Looper serviceLooper) {
        this.printerId = printerId;
        this.context = context;
        this.applicationHandler = applicationHandler;
    }

    /**
     * Returns what every link has written since the last call, and forgets it.
     */
    public static synchronized byte[] takeWrittenBytes() {
        byte[] bytes = written.toByteArray();
        written.reset();
        return bytes;
    }

    public void findBluetoothPrinters() {
        applicationHandler.obtainMessage(ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET, bondedDevices()).sendToTarget();
    }

    public void findUsbPrinters() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Set<UsbDevice> devices = new HashSet<>(usbManager.getDeviceList().values());
        applicationHandler.obtainMessage(ZQ110.MESSAGE_USB_DEVICE_SET, devices).sendToTarget();
    }

    /**
     * No network is searched: the set of found addresses is always empty.
     */
    public void findNetworkPrinters(int timeout) {
        applicationHandler.obtainMessage(ZQ110.MESSAGE_NETWORK_DEVICE_SET, new HashSet<String>()).sendToTarget();
    }

    public void connect(String address) {
        link(address);
    }

    public void connect(String ipAddress, int port, int timeout) {
        link(null);
    }

    public void connect(UsbDevice usbDevice) {
        link(null);
    }

    /**
     * Connects the only paired device; with none or several, nothing happens.
     */
    public void connect() {
        Set<BluetoothDevice> devices = bondedDevices();
        if (devices != null && devices.size() == 1) {
            connect(devices.iterator().next().getAddress());
        }
    }

    public void disconnect() {
        macAddress = null;
        if (state != ZQ110.STATE_NONE) {
            setState(ZQ110.STATE_NONE);
        }
    }

    public void executeCommand(byte[] command, boolean getResponse) {
        write(command);
    }

    /**
     * The firmware process is given the file's path; the file's contents are sent.
     */
    public void executeCommand(int process, byte[] data) {
        if (process != ZQ110.PROCESS_UPDATE_FIRMWARE) {
            write(data);
            return;
        }
        try (InputStream in = new FileInputStream(new String(data))) {
            ByteArrayOutputStream firmware = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                firmware.write(buffer, 0, count);
            }
            write(firmware.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "firmware not read", e);
        }
    }

    /**
     * The requests of the public ESC/POS set; battery and card-reader mode requests are the
     * maker's own, and nothing is sent for them.
     */
    public void executeCommand(int process, int value) {
        switch (process) {
            case ZQ110.PROCESS_SET_SINGLE_BYTE_FONT:
                codePage = value;
                write(new byte[]{0x1b, 0x74, (byte) value}); // ESC t n
                break;
            case ZQ110.PROCESS_GET_PRINTER_ID:
                write(new byte[]{0x1d, 0x49, (byte) value}); // GS I n
                break;
            case ZQ110.PROCESS_GET_STATUS1:
                write(new byte[]{0x10, 0x04, 0x02}); // DLE EOT 2: offline status
                break;
            case ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES:
                write(new byte[]{0x1d, 0x28, 0x4c, 0x04, 0x00, 0x30, 0x40, 0x4b, 0x43}); // GS ( L fn 64
                break;
            default:
                break;
        }
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMaxWidth() {
        return MAX_WIDTH;
    }

    public int getPrinterModel() {
        return PRINTER_MODEL;
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * No card reader is read, so no track data is kept.
     */
    public void clearMsrData() {
    }

    private Set<BluetoothDevice> bondedDevices() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter == null ? null : adapter.getBondedDevices();
    }

    /**
     * macAddress is the Bluetooth address, null for the other links.
     */
    private void link(String macAddress) {
        this.macAddress = macAddress;
        setState(ZQ110.STATE_CONNECTING);
        setState(ZQ110.STATE_CONNECTED);
    }

    private void setState(int state) {
        this.state = state;
        applicationHandler.obtainMessage(ZQ110.MESSAGE_STATE_CHANGE, state, -1, printerId).sendToTarget();
    }

    /**
     * A link that is not connected writes nothing.
     */
    private void write(byte[] bytes) {
        if (state == ZQ110.STATE_CONNECTED) {
            synchronized (ServiceManager.class) {
                written.write(bytes, 0, bytes.length);
            }
        }
    }
}
