package com.zebra.zq110;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.zq110.print.BarCodeManager;
import com.zebra.zq110.print.BitmapManager;
import com.zebra.zq110.property.CodePageManager;
import com.zebra.zq110.service.ServiceManager;
import com.zebra.zq110.utility.Command;
import com.zebra.zq110.utility.TripleDes;

import java.nio.ByteBuffer;

/**
 * Zebra's ZQ110 Portable Printer Android Library
 *
 */
public class ZQ110 {

    // Code Page
    public static final byte CODE_PAGE_437_USA = 0x00;
    public static final byte CODE_PAGE_KATAKANA = 0x01;
    public static final byte CODE_PAGE_850_MULTILINGUAL = 0x02;
    public static final byte CODE_PAGE_860_PORTUGUESE = 0x03;
    public static final byte CODE_PAGE_863_CANADIAN_FRENCH = 0x04;
    public static final byte CODE_PAGE_865_NORDIC = 0x05;
    public static final byte CODE_PAGE_1251_CYRILLIC = 0x1C;
    public static final byte CODE_PAGE_737_GREEK = 0x1D;
    public static final byte CODE_PAGE_775_BALTIC = 0x1E;
    public static final byte CODE_PAGE_1252_LATIN1 = 0x10;
    public static final byte CODE_PAGE_866_CYRILLIC2 = 0x11;
    public static final byte CODE_PAGE_852_LATIN2 = 0x12;
    public static final byte CODE_PAGE_858_EURO = 0x13;
    public static final byte CODE_PAGE_862_HEBREW_DOS_CODE = 0x15;
    public static final byte CODE_PAGE_864_ARABIC = 0x16;
    public static final byte CODE_PAGE_THAI42 = 0x17;
    public static final byte CODE_PAGE_1253_GREEK = 0x18;
    public static final byte CODE_PAGE_1254_TURKISH = 0x19;
    public static final byte CODE_PAGE_1257_BALTIC = 0x1A;
    public static final byte CODE_PAGE_FARSI = 0x1B;
    public static final byte CODE_PAGE_THAI14 = 0x1F;
    public static final byte CODE_PAGE_THAI16 = 0x27;
    public static final byte CODE_PAGE_928_GREEK = 0x26;
    public static final byte CODE_PAGE_1256_ARABIC = 0x28;
    public static final byte CODE_PAGE_KHMER_CAMBODIA = 0x2A;
    public static final byte CODE_PAGE_1250_CZECH = 0x2F;
    public static final byte CODE_PAGE_LATIN9 = 0x30;
    public static final byte CODE_PAGE_1255_HEBREW_NEW_CODE = 0x21;
    public static final byte CODE_PAGE_855_CYRILLIC = 0x24;
    public static final byte CODE_PAGE_857_TURKISH = 0x25;
    public static final byte CODE_PAGE_1258_VIETNAM = 0x29;
    public static final byte CODE_PAGE_THAI18 = 0x23;
    public static final byte CODE_PAGE_THAI11 = 0x22;
    public static final String KEY_STRING_DEVICE_NAME = "device_name";
    public static final String KEY_STRING_PRINTER_ID = "printer_id";
    public static final String KEY_STRING_CODE_PAGE = "code_page";
    public static final String KEY_STRING_TOAST = "toast";
    public static final String KEY_STRING_DIRECT_IO = "direct_io";
    public static final String KEY_STRING_MSR_TRACK1 = "msr_track1";
    public static final String KEY_STRING_MSR_TRACK2 = "msr_track2";
    public static final String KEY_STRING_MSR_TRACK3 = "msr_track3";
    // Message types used by the Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_LOG = 6;
    public static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
    public static final int MESSAGE_PRINT_COMPLETE = 8;
    public static final int MESSAGE_USB_DEVICE_SET = 10;
    public static final int MESSAGE_NETWORK_DEVICE_SET = 12;
    public static final int MESSAGE_ERROR_INVALID_ARGUMENT = 13;
    public static final int MESSAGE_ERROR_OUT_OF_MEMORY = 14;
    public static final int MESSAGE_ERROR_NV_MEMORY_CAPACITY = 15;
    // Direction
    public static final int DIRECTION_0_DEGREE_ROTATION = 0;
    public static final int DIRECTION_90_DEGREE_ROTATION = 1;
    public static final int DIRECTION_180_DEGREE_ROTATION = 2;
    public static final int DIRECTION_270_DEGREE_ROTATION = 3;
    // NV Image Key Code
    public static final String NV_IMAGE_KEY_CODES = "nv_image_key_codes";
    // Direct I/O
    public static final String EXECUTE_DIRECT_IO = "EXECUTE_DIRECT_IO";
    // MSR Mode
    public static final int MSR_MODE_TRACK123_COMMAND = 0x41; // 'A'
    public static final int MSR_MODE_TRACK1_AUTO = 0x42; // 'B'
    public static final int MSR_MODE_TRACK2_AUTO = 0x43; // 'C'
    public static final int MSR_MODE_TRACK3_AUTO = 0x44; // 'D'
    public static final int MSR_MODE_TRACK12_AUTO = 0x45; // 'E'
    public static final int MSR_MODE_TRACK23_AUTO = 0x46; // 'F'
    public static final int MSR_MODE_TRACK123_AUTO = 0x47; // 'G'
    public static final int MSR_MODE_NOT_USED = 0x48; // 'H'
    // Printer Information Call ID
    public static final int PRINTER_ID_FIRMWARE_VERSION = 0x41; // 'A'
    public static final int PRINTER_ID_MANUFACTURER = 0x42; // 'B'
    public static final int PRINTER_ID_PRINTER_MODEL = 0x43; // 'C'
    public static final int PRINTER_ID_CODE_PAGE = 0x45; // 'E'
    public static final int BITMAP_WIDTH_NONE = 0;
    /**
     * BITMAP_WIDTH_FULL is negative, so the bitmap code must test it before the general negative
     * check that falls back to the bitmap's own width.
     */
    public static final int BITMAP_WIDTH_FULL = -1;
    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_CENTER = 1;
    public static final int ALIGNMENT_RIGHT = 2;
    // Text Attribute. Attributes can be combined like (TEXT_ATTRIBUTE_EMPHASIZED |
    // TEXT_ATTRIBUTE_REVERSE) for example
    public static final int TEXT_ATTRIBUTE_FONT_A = 0x00;
    public static final int TEXT_ATTRIBUTE_FONT_B = 0x01;
    public static final int TEXT_ATTRIBUTE_FONT_C = 0x02;
    public static final int TEXT_ATTRIBUTE_UNDERLINE1 = 0x04;
    public static final int TEXT_ATTRIBUTE_UNDERLINE2 = 0x08;
    public static final int TEXT_ATTRIBUTE_EMPHASIZED = 0x10;
    public static final int TEXT_ATTRIBUTE_REVERSE = 0x20;
    /**
     * Horizontal sizes occupy the high nibble and vertical sizes the low nibble, so one constant
     * of each combines with | into the size byte for printText.
     */
    public static final int TEXT_SIZE_HORIZONTAL1 = 0x00;
    public static final int TEXT_SIZE_HORIZONTAL2 = 0x10;
    public static final int TEXT_SIZE_HORIZONTAL3 = 0x20;
    public static final int TEXT_SIZE_HORIZONTAL4 = 0x30;
    public static final int TEXT_SIZE_HORIZONTAL5 = 0x40;
    public static final int TEXT_SIZE_HORIZONTAL6 = 0x50;
    public static final int TEXT_SIZE_HORIZONTAL7 = 0x60;
    public static final int TEXT_SIZE_HORIZONTAL8 = 0x70;
    public static final int TEXT_SIZE_VERTICAL1 = 0x00;
    public static final int TEXT_SIZE_VERTICAL2 = 0x01;
    public static final int TEXT_SIZE_VERTICAL3 = 0x02;
    public static final int TEXT_SIZE_VERTICAL4 = 0x03;
    public static final int TEXT_SIZE_VERTICAL5 = 0x04;
    public static final int TEXT_SIZE_VERTICAL6 = 0x05;
    public static final int TEXT_SIZE_VERTICAL7 = 0x06;
    public static final int TEXT_SIZE_VERTICAL8 = 0x07;
    public static final int BAR_CODE_UPC_A = 0x41; // 'A'
    public static final int BAR_CODE_UPC_E = 0x42; // 'B'
    public static final int BAR_CODE_EAN13 = 0x43; // 'C'
    public static final int BAR_CODE_EAN8 = 0x44; // 'D'
    public static final int BAR_CODE_CODE39 = 0x45; // 'E'
    public static final int BAR_CODE_ITF = 0x46; // 'F'
    public static final int BAR_CODE_CODABAR = 0x47; // 'G'
    public static final int BAR_CODE_CODE93 = 0x48; // 'H'
    public static final int BAR_CODE_CODE128 = 0x49; // 'I'
    public static final int GS1_DATABAR_RSS14 = 50;
    public static final int GS1_DATABAR_RSS14_TRUNCATED = 51;
    public static final int GS1_DATABAR_RSS14_STACKED = 52;
    public static final int GS1_DATABAR_RSS14_STACKED_OMNI = 53;
    public static final int GS1_DATABAR_UPC_A = 56;
    public static final int GS1_DATABAR_UPC_E = 57;
    public static final int GS1_DATABAR_EAN13 = 58;
    public static final int GS1_DATABAR_EAN8 = 59;
    public static final int GS1_DATABAR_UCC_EAN128_CC_A_B = 60;
    public static final int GS1_DATABAR_UCC_EAN128_CC_C = 61;
    public static final int HRI_CHARACTER_NOT_PRINTED = 0;
    public static final int HRI_CHARACTERS_ABOVE_BAR_CODE = 1;
    public static final int HRI_CHARACTERS_BELOW_BAR_CODE = 2;
    public static final int HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = 3;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PAPER_FED = 0x08;
    public static final int STATUS_PAPER_NEAR_END = 0x0C; // '\f'
    public static final int STATUS_COVER_OPEN = 0x04;
    public static final int STATUS_ERROR_OCCURRED = 0x40;
    public static final int STATUS_PRINTING_STOPPED = 0x20;
    public static final int STATUS_PAPER_NOT_PRESENT = 0x60;
    public static final int STATUS_BATTERY_FULL = 0x30;
    public static final int STATUS_BATTERY_HIGH = 0x31;
    public static final int STATUS_BATTERY_MIDDLE = 0x32;
    public static final int STATUS_BATTERY_LOW = 0x33;
    public static final int AUTO_STATUS_NO_PAPER = 0x0C;
    public static final int AUTO_STATUS_OFF_LINE = 0x08;
    public static final int AUTO_STATUS_UNRECOVERABLE_ERROR = 0x02;
    public static final int AUTO_STATUS_AUTO_RECOVERABLE_ERROR = 0x04;
    public static final int AUTO_STATUS_PAPER_FED = 0x40;
    public static final int AUTO_STATUS_COVER_OPEN = 0x20;
    public static final int QR_CODE_MODEL1 = 0x31; // '1'
    public static final int QR_CODE_MODEL2 = 0x32; // '2'
    public static final int QR_CODE_ERROR_CORRECTION_LEVEL_L = 0x30; // '0'
    public static final int QR_CODE_ERROR_CORRECTION_LEVEL_M = 0x31; // '1'
    public static final int QR_CODE_ERROR_CORRECTION_LEVEL_Q = 0x32; // '2'
    public static final int QR_CODE_ERROR_CORRECTION_LEVEL_H = 0x33; // '3'
    public static final int AZTEC_DATA_MODE = 0x00;
    public static final int AZTEC_GS1_MODE = 0x01;
    public static final int AZTEC_UNICODE_MODE = 0x02;
    // Process
    public static final int PROCESS_NONE = 0;
    public static final int PROCESS_RESPONSE = 1;
    public static final int PROCESS_GET_STATUS = 2;
    public static final int PROCESS_GET_STATUS1 = 3;
    public static final int PROCESS_GET_STATUS2 = 4;
    public static final int PROCESS_GET_PRINTER_ID = 5;
    public static final int PROCESS_AUTO_STATUS_BACK = 6;
    public static final int PROCESS_EXECUTE_DIRECT_IO = 7;
    public static final int PROCESS_SET_SINGLE_BYTE_FONT = 8;
    public static final int PROCESS_GET_NV_IMAGE_KEY_CODES = 9;
    public static final int PROCESS_DEFINE_NV_IMAGE = 10;
    public static final int PROCESS_REMOVE_NV_IMAGE = 11;
    public static final int PROCESS_UPDATE_FIRMWARE = 12;
    public static final int PROCESS_CONNECTED = 13;
    public static final int PROCESS_MSR_TRACK = 14;
    public static final int PROCESS_GET_BATTERY_STATUS = 15;
    public static final int PROCESS_GET_MSR_MODE = 16;
    public static final int PROCESS_GET_SENTINEL_CHARACTER1 = 17;
    public static final int PROCESS_GET_SENTINEL_CHARACTER2 = 18;
    public static final int PROCESS_GET_SENTINEL_CHARACTER3 = 19;
    // Maximum Bitmap Height per raster image command
    private static final int MAX_BITMAP_HEIGHT = 1662;
    // Maximum NV Graphic Data Size
    private static final int MAX_NV_GRAPHIC_SIZE = 0xFFFF;
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_CONNECTING = 1; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 2; // now connected to a remote device
    public static final String TAG = ZQ110.class.getSimpleName();
    /**
     * D is static and public, so switching it changes logging for every instance. When on, the
     * logs include the build properties and the arguments of each call.
     */
    public static boolean D = false;
    private boolean mIsPageMode = false;
    private ServiceManager mServiceManager;
    private Handler mApplicationHandler;

    public ZQ110(Context context, Handler handler, Looper serviceLooper) {
        if (D) {
            Log.i(TAG, "+++ ZQ110 PRINTER +++");
            Log.d(TAG, "Build.VERSION.CODENAME: " + android.os.Build.VERSION.CODENAME + "\nBuild.VERSION" +
                    ".INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL + "\nBuild.VERSION.RELEASE" +
                    ": " + android.os.Build.VERSION.RELEASE + "\nBuild.VERSION.SDK_INT: " + android.os.Build
                    .VERSION.SDK_INT + "\nBuild.BOARD: " + android.os.Build.BOARD + "\nBuild.BOOTLOADER: " +
                    android.os.Build.BOOTLOADER + "\nBuild.BRAND: " + android.os.Build.BRAND + "\nBuild.CPU_ABI: " +
                    android.os.Build.CPU_ABI + "\nBuild.CPU_ABI2: " + android.os.Build.CPU_ABI2 + "\nBuild.DEVICE: " +
                    android.os.Build.DEVICE + "\nBuild.DISPLAY: " + android.os.Build.DISPLAY + "\nBuild.FINGERPRINT: "
                    +
                    android.os.Build.FINGERPRINT + "\nBuild.HARDWARE: " + android.os.Build.HARDWARE + "\nBuild.HOST: " +
                    android.os.Build.HOST + "\nBuild.ID: " + android.os.Build.ID + "\nBuild.MANUFACTURER: " +
                    android.os.Build.MANUFACTURER + "\nBuild.MODEL: " + android.os.Build.MODEL + "\nBuild.PRODUCT: " +
                    android.os.Build.PRODUCT + "\nBuild.SERIAL: " + android.os.Build.SERIAL + "\nBuild.TAGS: " +
                    android.os.Build.TAGS + "\nBuild.TIME: " + android.os.Build.TIME + "\nBuild.TYPE: " +
                    android.os.Build.TYPE + "\nBuild.USER: " + android.os.Build.USER);
        }
        mApplicationHandler = handler;
        // The same handler receives the error messages posted here and is also handed to
        // ServiceManager, along with this instance's hashCode as its id.
        mServiceManager = new ServiceManager(hashCode(), context, handler, serviceLooper);
    }

    /**
     * Find bluetooth printers.
     */
    public void findBluetoothPrinters() {
        if (D) {
            Log.i(TAG, "++ findBluetoothPrinters() ++");
        }
        mServiceManager.findBluetoothPrinters();
    }

    /**
     * Connect the printer that has the specific address.
     *
     * @param address Printer address
     */
    public void connect(String address) {
        if (D) {
            Log.i(TAG, "++ connect(" + address + ") ++");
        }
        mServiceManager.connect(address);
    }

    /**
     * Connect the printer via network connection.
     *
     * @param ipAddress IP Address
     * @param port      Port Number
     * @param timeout   Timeout
     */
    public void connect(String ipAddress, int port, int timeout) {
        if (D) {
            Log.i(TAG, "++ connect(" + ipAddress + ", " + port + ", " + timeout + ") ++");
        }
        mServiceManager.connect(ipAddress, port, timeout);
    }

    /**
     * Connect device when only one printer is availed.
     */
    public void connect() {
        if (D) {
            Log.i(TAG, "++ connect() ++");
        }
        mServiceManager.connect();
    }

    /**
     * Find USB Printers.
     */
    public void findUsbPrinters() {
        if (D) {
            Log.d(TAG, "++ findUsbPrinters() ++");
        }
        mServiceManager.findUsbPrinters();
    }

    /**
     * Connect USB printer.
     *
     * @param usbDevice USB Device
     */
    public void connect(UsbDevice usbDevice) {
        if (D) {
            Log.i(TAG, "++ connect(" + usbDevice + ") ++");
        }
        mServiceManager.connect(usbDevice);
    }

    /**
     * Find Network Printers.
     *
     * @param timeout Timeout
     */
    public void findNetworkPrinters(int timeout) {
        mServiceManager.findNetworkPrinters(timeout);
    }

    /**
     * Disconnect printing service. Release the resource that are holded by this
     * instance. This is the last method that should be called on ZQ110 instance.
     */
    public void disconnect() {
        if (D) {
            Log.i(TAG, "++ disconnect() ++");
        }
        // Automatic status back is disabled before the service is torn down, while the link can
        // still carry the command.
        automateStatusBack(false);
        mServiceManager.disconnect();
    }

    /**
     * Send request to query printer's status. When printer's status is changed, the
     * message processed by listener of ZQ110.
     */
    public void getStatus() {
        if (D) {
            Log.i(TAG, "++ getStatus() ++");
        }
        // This request goes through PROCESS_GET_STATUS1, not PROCESS_GET_STATUS.
        mServiceManager.executeCommand(PROCESS_GET_STATUS1, 0);
    }

    /**
     * Return printer's mac address.
     */
    public String getMacAddress() {
        if (D) {
            Log.i(TAG, "++ getMacAddress() ++");
        }
        return mServiceManager.getMacAddress();
    }

    /**
     * Send request to query printer's battery's status. When printer's battery status
     * is changed, the message processed by listener of ZQ110.
     */
    public void getBatteryStatus() {
        if (D) {
            Log.i(TAG, "++ getBatteryStatus() ++");
        }
        mServiceManager.executeCommand(PROCESS_GET_BATTERY_STATUS, 0);
    }

    /**
     * Send request to initialize printer's parameter.
     */
    public void initialize() {
        if (D) {
            Log.i(TAG, "++ initialize() ++");
        }
        mServiceManager.executeCommand(Command.INITIALIZATION, false);
    }

    /**
     * Execute command to printer directly
     *
     * @param command     Intended command array
     * @param hasResponse If true, get response from printer
     */
    public void executeDirectIo(byte[] command, boolean hasResponse) {
        if (D) {
            Log.i(TAG, "++ directIo(" + command + ", " + hasResponse + ") ++");
        }
        // A null or empty command is dropped without any message.
        if (command == null || command.length == 0) {
            return;
        }
        // With hasResponse the bytes go through the PROCESS_EXECUTE_DIRECT_IO process. Otherwise
        // they are written with no response requested.
        if (hasResponse) {
            mServiceManager.executeCommand(PROCESS_EXECUTE_DIRECT_IO, command);
        } else {
            mServiceManager.executeCommand(command, false);
        }
    }

    /**
     * Print specific string.
     *
     * @param text        Text to print
     * @param alignment   Text alignment
     * @param attribute   Text attribute
     * @param size        Text size. Text size can be designated like 'TEXT_SIZE_HORIZONTAL1 |
     *                    TEXT_SIZE_VERTICAL2'
     * @param getResponse If true, get response from printer
     */
    public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printText(" + text + ", " + alignment + ", " + attribute + ", " + size + ", " +
                    getResponse + ") ++");
        }
        if (text == null) {
            return;
        }
        // Text is encoded with the code page the service manager currently holds. The barcode
        // methods use String.getBytes() with the platform default charset instead.
        byte[] textInBytes = CodePageManager.getBytes(text, mServiceManager.getCodePage());
        byte[] securityData = null;
        // Security Data is only required at standard mode
        int capacity = Command.ALIGNMENT_LEFT.length + Command.DEVICE_FONT_A.length + Command
                .UNDERLINE_OFF.length + Command.EMPHASIZED_OFF.length + Command.REVERSE_OFF.length +
                Command.CHARACTER_SIZE.length + 1 /* textSize */ + textInBytes.length + 1;
        // The capacity above is summed from ALIGNMENT_LEFT, DEVICE_FONT_A, UNDERLINE_OFF,
        // EMPHASIZED_OFF and REVERSE_OFF. Each alternative put below must therefore match the
        // length of its counterpart. The final + 1 is never written, so the array sent ends with
        // one zero byte after the text.
        if (!mIsPageMode) {
            securityData = com.zebra.zq110.property.SecurityManager.getSecurityCode();
            capacity = capacity + securityData.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        // In standard mode the security code must come first, ahead of alignment and the font
        // commands. mIsPageMode is only a local flag: setPageMode sets it, and setStandardMode and
        // formFeed clear it.
        if (!mIsPageMode) {
            buffer.put(securityData);
        }
        // Alignment
        if (alignment == ALIGNMENT_CENTER) {
            buffer.put(Command.ALIGNMENT_CENTER);
        } else if (alignment == ALIGNMENT_RIGHT) {
            buffer.put(Command.ALIGNMENT_RIGHT);
        } else {
            buffer.put(Command.ALIGNMENT_LEFT);
        }
        // FONT_A is 0 and cannot be tested as a bit, so it is the fallback when neither the B nor
        // the C bit is set. If both are set (0x03), font B wins.
        if ((attribute & TEXT_ATTRIBUTE_FONT_B) == TEXT_ATTRIBUTE_FONT_B) {
            buffer.put(Command.DEVICE_FONT_B);
        } else if ((attribute & TEXT_ATTRIBUTE_FONT_C) == TEXT_ATTRIBUTE_FONT_C) {
            buffer.put(Command.DEVICE_FONT_C);
        } else {
            buffer.put(Command.DEVICE_FONT_A);
        }
        // If both underline bits are set, the 1-dot underline wins over the 2-dot one.
        if ((attribute & TEXT_ATTRIBUTE_UNDERLINE1) == TEXT_ATTRIBUTE_UNDERLINE1) {
            buffer.put(Command.UNDERLINE_1DOT_THICK);
        } else if ((attribute & TEXT_ATTRIBUTE_UNDERLINE2) == TEXT_ATTRIBUTE_UNDERLINE2) {
            buffer.put(Command.UNDERLINE_2DOT_THICK);
        } else {
            buffer.put(Command.UNDERLINE_OFF);
        }
        if ((attribute & TEXT_ATTRIBUTE_EMPHASIZED) == TEXT_ATTRIBUTE_EMPHASIZED) {
            buffer.put(Command.EMPHASIZED_ON);
        } else {
            buffer.put(Command.EMPHASIZED_OFF);
        }
        if ((attribute & TEXT_ATTRIBUTE_REVERSE) == TEXT_ATTRIBUTE_REVERSE) {
            buffer.put(Command.REVERSE_ON);
        } else {
            buffer.put(Command.REVERSE_OFF);
        }
        buffer.put(Command.CHARACTER_SIZE);
        // The size is a single byte with the horizontal factor in the high nibble and the vertical
        // factor in the low nibble. For example, TEXT_SIZE_HORIZONTAL2 | TEXT_SIZE_VERTICAL3 =
        // 0x12.
        buffer.put((byte) size);
        buffer.put(textInBytes);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print 1 dimensional bar code.
     *
     * @param data                       Data to print
     * @param barCodeSystem              Bar code system
     * @param alignment                  Bar code alignment
     * @param width                      Bar code width
     * @param height                     Bar code height
     * @param humanReadableCharPrintMode Human Readable Character print mode
     * @param getResponse                If true, get response from printer
     */
    public void print1dBarcode(String data, int barCodeSystem, int alignment, int width, int height, int
            humanReadableCharPrintMode, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ print1dBarcode(" + data + ", " + barCodeSystem + ", " + alignment + ", " + width +
                    ", " + height + ", " + humanReadableCharPrintMode + ") ++");
        }
        if (data == null || data.length() == 0) {
            return;
        }
        // Only the nine BAR_CODE_* systems are accepted. Any other value, including the
        // GS1_DATABAR_* constants, is ignored without a message.
        switch (barCodeSystem) {
            case BAR_CODE_UPC_A:
            case BAR_CODE_UPC_E:
            case BAR_CODE_EAN8:
            case BAR_CODE_EAN13:
            case BAR_CODE_CODE39:
            case BAR_CODE_ITF:
            case BAR_CODE_CODABAR:
            case BAR_CODE_CODE93:
            case BAR_CODE_CODE128:
                // Data is encoded with the platform default charset, not the printer code page.
                byte[] printData = BarCodeManager.get1DBarCode(data.getBytes(), barCodeSystem, alignment,
                        width, height, humanReadableCharPrintMode);
                // Invalid bar code arguments
                if (printData == null) {
                    // The obj of the message is this instance's hashCode, the same id given to
                    // ServiceManager, so the application can tell which ZQ110 reported the error.
                    mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT, hashCode()).sendToTarget();
                    return;
                }
                byte[] securityData = null;
                int capacity = printData.length;
                // Security Data is only required at standard mode
                if (!mIsPageMode) {
                    securityData = com.zebra.zq110.property.SecurityManager.getSecurityCode();
                    capacity = capacity + securityData.length;
                }
                ByteBuffer buffer = ByteBuffer.allocate(capacity);
                if (!mIsPageMode) {
                    buffer.put(securityData);
                }
                buffer.put(printData);
                mServiceManager.executeCommand(buffer.array(), getResponse);
                break;
            default:
                break;
        }
    }

    /**
     * Print PDF417
     *
     * @param data        Data to print
     * @param alignment   Alignment
     * @param width       Width
     * @param height      Height
     * @param getResponse If true, get response from printer
     */
    public void printPdf417(String data, int alignment, int width, int height, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printPdf417(" + data + ", " + alignment + ", " + width + ", " + height + ") ++");
        }
        // data must not be null. Unlike printQrCode, alignment is sent in page mode as well, and
        // no security code is added in either mode.
        byte[] pdf417ByteArray = BarCodeManager.getPdf417(data.getBytes(), width, height);
        int capacity = Command.ALIGNMENT_LEFT.length + pdf417ByteArray.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        switch (alignment) {
            case ZQ110.ALIGNMENT_CENTER:
                buffer.put(Command.ALIGNMENT_CENTER);
                break;
            case ZQ110.ALIGNMENT_RIGHT:
                buffer.put(Command.ALIGNMENT_RIGHT);
                break;
            default:
                buffer.put(Command.ALIGNMENT_LEFT);
                break;
        }
        buffer.put(pdf417ByteArray);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print QR Code
     *
     * @param data        Data to print
     * @param alignment   Alignment
     * @param model       Model
     * @param size        Cell Size
     * @param getResponse If true, get response from printer
     */
    public void printQrCode(String data, int alignment, int model, int size, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printQrCode(" + data + ", " + alignment + ", " + model + ", " + size + ", " + getResponse +
                    ") ++");
        }
        // This overload uses error correction level L.
        printQrCode(data, alignment, model, size, QR_CODE_ERROR_CORRECTION_LEVEL_L, getResponse);
    }

    /**
     * Print QR Code.
     *
     * @param data             Data to print
     * @param alignment        Alignment
     * @param model            Model
     * @param size             Cell Size
     * @param errorCorrection  Error Correction
     * @param getResponse      If true, get response from printer
     */
    public void printQrCode(String data, int alignment, int model, int size, int errorCorrection, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printQrCode(" + data + ", " + alignment + ", " + model + ", " + size + ", " + errorCorrection +
                    ", " + getResponse + ") ++");
        }
        byte[] printData = BarCodeManager.getQrCode(data.getBytes(), model, size, errorCorrection, 0);
        // Invalid bar code arguments
        if (printData == null) {
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT, hashCode()).sendToTarget();
            return;
        }
        int capacity = printData.length;
        // Alignment is only applied at standard mode
        if (!mIsPageMode) {
            capacity = capacity + Command.ALIGNMENT_LEFT.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        if (!mIsPageMode) {
            switch (alignment) {
                case ZQ110.ALIGNMENT_CENTER:
                    buffer.put(Command.ALIGNMENT_CENTER);
                    break;
                case ZQ110.ALIGNMENT_RIGHT:
                    buffer.put(Command.ALIGNMENT_RIGHT);
                    break;
                default:
                    buffer.put(Command.ALIGNMENT_LEFT);
                    break;
            }
        }
        buffer.put(printData);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print Data Matrix Code.
     *
     * @param data        Data to print
     * @param alignment   Alignment
     * @param cell        Cell Size
     * @param getResponse If true, get response from printer
     */
    public void printDataMatrix(String data, int alignment, int cell, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printDataMatrix(" + data + ", " + alignment + ", " + cell + ") ++");
        }
        // data must not be null. Alignment is always sent, and no security code is added.
        byte[] dataMatrixByteArray = BarCodeManager.getDataMatrix(data.getBytes(), cell);
        int capacity = Command.ALIGNMENT_LEFT.length + dataMatrixByteArray.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        switch (alignment) {
            case ZQ110.ALIGNMENT_CENTER:
                buffer.put(Command.ALIGNMENT_CENTER);
                break;
            case ZQ110.ALIGNMENT_RIGHT:
                buffer.put(Command.ALIGNMENT_RIGHT);
                break;
            default:
                buffer.put(Command.ALIGNMENT_LEFT);
                break;
        }
        buffer.put(dataMatrixByteArray);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print GS1 Databar.
     *
     * @param data        Data to print
     * @param alignment   Alignment
     * @param sytle       GS1 Databar Style
     * @param width       Width
     * @param height      Height
     * @param getResponse If true, get response from printer
     */
    public void printGs1Databar(String data, int alignment, int sytle, int width, int height, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printGs1Databar(" + data + ", " + alignment + ", " + sytle + ", " + width + ", " +
                    height + ", " + getResponse + ") ++");
        }
        // data must not be null. Alignment is always sent, and no security code is added.
        byte[] gs1Databar = BarCodeManager.getGs1Databar(data.getBytes(), sytle, width,
                height
        );
        int capacity = Command.ALIGNMENT_LEFT.length + gs1Databar.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        switch (alignment) {
            case ZQ110.ALIGNMENT_CENTER:
                buffer.put(Command.ALIGNMENT_CENTER);
                break;
            case ZQ110.ALIGNMENT_RIGHT:
                buffer.put(Command.ALIGNMENT_RIGHT);
                break;
            default:
                buffer.put(Command.ALIGNMENT_LEFT);
                break;
        }
        buffer.put(gs1Databar);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print Aztec Code.
     *
     * @param data        Data to print
     * @param alignment   Alignment
     * @param cell        Cell Size
     * @param mode        Aztec Data Mode
     * @param getResponse If true, get response from printer
     */
    public void printAztec(String data, int alignment, int cell, int mode, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printAztec(" + data + ", " + alignment + ", " + cell + ", " + mode + ", " +
                    getResponse + ") ++");
        }
        // data must not be null. Alignment is always sent, and no security code is added.
        byte[] azteckByteArray = BarCodeManager.getAztec(data.getBytes(), cell, mode);
        int capacity = Command.ALIGNMENT_LEFT.length + azteckByteArray.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        switch (alignment) {
            case ZQ110.ALIGNMENT_CENTER:
                buffer.put(Command.ALIGNMENT_CENTER);
                break;
            case ZQ110.ALIGNMENT_RIGHT:
                buffer.put(Command.ALIGNMENT_RIGHT);
                break;
            default:
                buffer.put(Command.ALIGNMENT_LEFT);
                break;
        }
        buffer.put(azteckByteArray);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Line Feed.
     *
     * @param lines       Line numbers to feed
     * @param getResponse If true, get response from printer
     */
    public void lineFeed(int lines, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ lineFeed(" + lines + ", " + getResponse + ") ++");
        }
        // The buffer holds exactly one byte per line. A value of 0 sends an empty array, and a
        // negative value makes ByteBuffer.allocate throw IllegalArgumentException.
        ByteBuffer buffer = ByteBuffer.allocate(lines);
        for (int index = 0; index < lines; index++) {
            buffer.put(Command.LINE_FEED);
        }
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Print specific bitmap file.
     *
     * @param filePath    Full path of file.
     * @param alignment   Alignment
     * @param targetWidth Target bitmap width(TBW). If BITMAP_WIDTH_FULL is provided,
     *                    printer's maximum available width is set to TBW. If BITMAP_WIDTH_NONE
     *                    is provided, TBW is set to bitmap's width. TBW is limited to
     *                    printer's maximum available width.
     * @param darkLevel   Darkness Level
     * @param getResponse If true, get response from printer
     */
    public void printBitmap(String filePath, int alignment, int targetWidth, int darkLevel, boolean
            getResponse) {
        if (D) {
            Log.i(TAG, "++ printBitmap(" + filePath + ", " + alignment + ", " + targetWidth + ", " + darkLevel +
                    ") ++");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the decode
        // memory.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1; // 2 for scaling to half-size
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // decodeFile returns null for an unreadable or undecodable file, and the bitmap
            // overload then returns without a message. The catch below also covers
            // OutOfMemoryError raised while printing.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            printBitmap(bitmap, alignment, targetWidth, darkLevel, getResponse);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
        }
    }

    /**
     * Print specific bitmap.
     *
     * @param bitmap      Image bitmap to print
     * @param alignment   Alignment
     * @param targetWidth Target bitmap width(TBW). If BITMAP_WIDTH_FULL is provided,
     *                    printer's maximum available width is set to TBW. If BITMAP_WIDTH_NONE
     *                    is provided, TBW is set to bitmap's width. TBW is limited to
     *                    printer's maximum available width.
     * @param darkLevel   Darkness Level
     * @param getResponse If true, get response from printer
     */
    public void printBitmap(Bitmap bitmap, int alignment, int targetWidth, int darkLevel, boolean
            getResponse) {
        if (D) {
            Log.i(TAG, "++ printBitmap(" + bitmap + ", " + alignment + ", " + targetWidth + ", " + darkLevel +
                    ") ++");
        }
        if (bitmap == null) {
            return;
        }
        int maxWidth = mServiceManager.getMaxWidth();
        // Target Bitmap Width
        int TBW = targetWidth;
        // Full Width
        if (targetWidth == BITMAP_WIDTH_FULL) {
            TBW = maxWidth;
        }
        // Original Width
        else if (targetWidth == BITMAP_WIDTH_NONE || targetWidth < 0) {
            TBW = bitmap.getWidth();
        }
        if (TBW > maxWidth) {
            TBW = maxWidth;
        }
        byte[] bitmapByteArray = null;
        try {
            bitmapByteArray = BitmapManager.bitmap2printerData(bitmap, TBW, darkLevel, 0);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            Log.e(TAG, exception.toString());
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
            return;
        }
        // The height is computed for the bitmap scaled to TBW, so that it matches the converted
        // data passed along with it.
        int bitmapHeight = BitmapManager.getBitmapHeight(bitmap, TBW);
        printRasterBitImage(bitmapByteArray, TBW, bitmapHeight, alignment, getResponse);
    }

    /**
     * Print Raster Bit Image Normal
     *
     * @param data        Printer data from bitmap
     * @param width       Width
     * @param height      height
     * @param alignment   Alignment
     * @param getResponse If true, get response from printer
     */
    private void printRasterBitImage(byte[] data, int width, int height, int alignment, boolean getResponse) {
        int maxHeight = MAX_BITMAP_HEIGHT;
        // More than one writing is required.
        int writingCount = 1;
        if (height > maxHeight) {
            // This is height divided by 1662, rounded up. Height 3000 gives 1 + 2999 / 1662 = 2
            // chunks, height 3324 gives exactly 2, and height 3325 gives 3.
            writingCount = writingCount + (height - 1) / maxHeight;
        }
        int widthBytes = BitmapManager.bytesOfWidth(width);
        for (int writingIndex = 0; writingIndex < writingCount; writingIndex++) {
            int writingHeight = 0;
            // Every chunk but the last is a full 1662 rows. The last takes what remains: for
            // height 3000 that is 3000 - 1662 = 1338 rows.
            if (height > (writingIndex + 1) * maxHeight) {
                writingHeight = maxHeight;
            } else {
                writingHeight = height - writingIndex * maxHeight;
            }
            byte[] writingData = new byte[widthBytes * writingHeight];
            // Each chunk starts 1662 rows further into data, so the source offset is chunkIndex *
            // 1662 * widthBytes. Data must hold widthBytes * height bytes or arraycopy throws.
            System.arraycopy(data, (writingIndex * maxHeight) * widthBytes, writingData, 0, writingData
                    .length);
            // Capacity is counted with ALIGNMENT_LEFT, so ALIGNMENT_CENTER and ALIGNMENT_RIGHT
            // must be the same length or put overflows the buffer.
            int capacity = Command.ALIGNMENT_LEFT.length + Command.RASTER_BIT_IMAGE_NORMAL
                    .length
                    + 4 /* xl, xh, yl, yh */ +
                    writingData.length;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            switch (alignment) {
                case ZQ110.ALIGNMENT_CENTER:
                    buffer.put(Command.ALIGNMENT_CENTER);
                    break;
                case ZQ110.ALIGNMENT_RIGHT:
                    buffer.put(Command.ALIGNMENT_RIGHT);
                    break;
                default:
                    buffer.put(Command.ALIGNMENT_LEFT);
                    break;
            }
            buffer.put(Command.RASTER_BIT_IMAGE_NORMAL);
            // Width is sent in bytes and height in rows, each as low byte then high byte. A
            // widthBytes of 72 sends 72, 0, and a height of 1338 sends 58, 5 because 1338 = 5 *
            // 256 + 58.
            buffer.put((byte) (widthBytes % 256));
            buffer.put((byte) (widthBytes / 256));
            buffer.put((byte) (writingHeight % 256));
            buffer.put((byte) (writingHeight / 256));
            buffer.put(writingData);
            // Only the last chunk may request a response, so a split bitmap still produces at most
            // one reply.
            mServiceManager.executeCommand(buffer.array(), (writingIndex >= writingCount - 1) &&
                    getResponse);
            // Wait before sending the next image block.
            int timeMillis = 5000;
            try {
                Thread.sleep(timeMillis);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Definition NV Image.
     *
     * @param filePath Full path of bitmap file
     * @param width    Width
     * @param level    Level
     * @param keyCode  Key Code
     */
    public void defineNvImage(String filePath, int width, int level, int keyCode) {
        if (D) {
            Log.i(TAG, "++ defineNvImage(" + filePath + ", " + width + ", " + level + ", " + keyCode + ") ++");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1; // 2 for scaling to half-size
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Unlike the file overload of printBitmap, this one does not catch OutOfMemoryError while
        // decoding. A file that cannot be decoded yields null, which the bitmap overload ignores.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        defineNvImage(bitmap, width, level, keyCode);
    }

    /**
     * Definition NV Image.
     *
     * @param bitmap  Bitmap
     * @param width   Width
     * @param level   Level
     * @param keyCode KeyCode
     */
    public void defineNvImage(Bitmap bitmap, int width, int level, int keyCode) {
        if (D) {
            Log.i(TAG, "++ defineNvImage(" + bitmap + ", " + width + ", " + level + ", " + keyCode + ") ++");
        }
        if (bitmap == null) {
            return;
        }
        // The target width rules are the same as in printBitmap: FULL takes maxWidth, NONE or any
        // negative takes the bitmap's own width, and the result is capped at maxWidth.
        int maxWidth = mServiceManager.getMaxWidth();
        // Target Bitmap Width
        int TBW = width;
        // Full Width
        if (width == BITMAP_WIDTH_FULL) {
            TBW = maxWidth;
        }
        // Original Width
        else if (width == BITMAP_WIDTH_NONE || width < 0) {
            TBW = bitmap.getWidth();
        }
        if (TBW > maxWidth) {
            TBW = maxWidth;
        }
        byte[] bitmapByteArray = null;
        try {
            bitmapByteArray = BitmapManager.bitmap2printerData(bitmap, TBW, level, 0);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            Log.e(TAG, exception.toString());
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
            return;
        }
        // The limit is checked against the raster data alone, before the header is added. Data
        // over 0xFFFF bytes sends nothing and posts MESSAGE_ERROR_NV_MEMORY_CAPACITY instead.
        if (bitmapByteArray.length > MAX_NV_GRAPHIC_SIZE) {
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_NV_MEMORY_CAPACITY, hashCode()).sendToTarget();
            return;
        }
        int bitmapHeight = BitmapManager.getBitmapHeight(bitmap, TBW);
        if (D) {
            Log.d(TAG, "data.length: " + bitmapByteArray.length + ", width: " + TBW + ", height: " + bitmapHeight);
        }
        int capacity = Command.NV_IMAGE_DEFINITION.length + 2 /* nL, nH */ + Command
                .NV_IMAGE_DEFINITION_FUNCTION
                .length + 2 /* keyCode */ +
                1 /* c */ + 4 /* xl, xh, yl, yh */ +
                1 /* a */ + bitmapByteArray.length;
        if (D) {
            Log.d(TAG, "capacity: " + capacity);
        }
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(Command.NV_IMAGE_DEFINITION);
        // The nL, nH length field is the capacity less 5 bytes. It stays correct only while
        // NV_IMAGE_DEFINITION plus nL and nH make up exactly those first 5 bytes. The count is
        // split low byte then high byte: a capacity of 1005 sends 1000 as 232, 3.
        buffer.put((byte) ((capacity - 5) % 256));
        buffer.put((byte) ((capacity - 5) / 256));
        buffer.put(Command.NV_IMAGE_DEFINITION_FUNCTION);
        // The key code goes out as two ASCII digits: 7 sends '0', '7' and 42 sends '4', '2'. Only
        // 0 through 99 keep both bytes within '0'..'9', and printNvImage and removeNvImage encode
        // key codes the same way.
        buffer.put((byte) (keyCode / 10 + 0x30));
        buffer.put((byte) (keyCode % 10 + 0x30));
        buffer.put((byte) 0x01); // c
        // Here xl, xh carry TBW as given, while printRasterBitImage sends its width field as
        // bytesOfWidth(width).
        buffer.put((byte) (TBW % 256)); // xl
        buffer.put((byte) (TBW / 256)); // xh
        buffer.put((byte) (bitmapHeight % 256)); // yl
        buffer.put((byte) (bitmapHeight / 256)); // yh
        buffer.put((byte) 0x31); // a
        buffer.put(bitmapByteArray);
        // This goes through the PROCESS_DEFINE_NV_IMAGE process instead of a plain write with a
        // response flag. No security code is prepended in either mode.
        mServiceManager.executeCommand(PROCESS_DEFINE_NV_IMAGE, buffer.array());
    }

    /**
     * Print NV Image.
     *
     * @param keyCode     Key Code
     * @param getResponse If true, get response from printer
     */
    public void printNvImage(int keyCode, boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printNvImage(" + keyCode + ", " + getResponse + ") ++");
        }
        int capacity = Command.NV_IMAGE_PRINT.length + 2 /* keyCode */ + Command
                .NV_IMAGE_PRINT_FOOTER.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(Command.NV_IMAGE_PRINT);
        buffer.put((byte) (keyCode / 10 + 0x30));
        buffer.put((byte) (keyCode % 10 + 0x30));
        buffer.put(Command.NV_IMAGE_PRINT_FOOTER);
        mServiceManager.executeCommand(buffer.array(), getResponse);
    }

    /**
     * Remove NV Image
     *
     * @param keyCode Key Code
     */
    public void removeNvImage(int keyCode) {
        if (D) {
            Log.i(TAG, "++ removeNvImage(" + keyCode + ") ++");
        }
        int capacity = Command.NV_IMAGE_REMOVAL.length + 2 /* keyCode */;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(Command.NV_IMAGE_REMOVAL);
        buffer.put((byte) (keyCode / 10 + 0x30));
        buffer.put((byte) (keyCode % 10 + 0x30));
        mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, buffer.array());
    }

    /**
     * Remove All NV Image
     */
    public void removeAllNvImage() {
        if (D) {
            Log.i(TAG, "++ removeAllNvImage() ++");
        }
        // Removing all images uses the same process id as removing a single image.
        mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, Command.NV_IMAGE_ALL_REMOVAL);
    }

    /**
     * Get Defined NV Image KeyCodes
     */
    public void getDefinedNvImageKeyCodes() {
        if (D) {
            Log.i(TAG, "++ getDefinedNvImageKeyCodes() ++");
        }
        mServiceManager.executeCommand(PROCESS_GET_NV_IMAGE_KEY_CODES, 0);
    }

    /**
     * Set Single Byte Font
     *
     * @param font Font
     */
    public void setSingleByteFont(int font) {
        if (D) {
            Log.i(TAG, "++ setSingleByteFont(" + font + ") ++");
        }
        mServiceManager.executeCommand(PROCESS_SET_SINGLE_BYTE_FONT, font);
    }

    /**
     * Get Printer ID
     *
     * @param id ID
     */
    public void getPrinterId(int id) {
        if (D) {
            Log.i(TAG, "++ getPrinterId(" + id + ") ++");
        }
        mServiceManager.executeCommand(PROCESS_GET_PRINTER_ID, id);
    }

    /**
     * Automate Status Back
     *
     * @param enable Enable
     */
    public void automateStatusBack(boolean enable) {
        if (D) {
            Log.i(TAG, "++ automateStatusBack(" + enable + ") ++");
        }
        if (enable) {
            mServiceManager.executeCommand(Command.ENABLE_ASB, false);
        } else {
            mServiceManager.executeCommand(Command.DISABLE_ASB, false);
        }
    }

    /**
     * Form Feed
     *
     * @param getResponse If true, get response from printer
     */
    public void formFeed(boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ formFeed(" + getResponse + ") ++");
        }
        if (mIsPageMode) {
            // A form feed leaves page mode locally, so later text and 1D barcodes carry the
            // security code again.
            mIsPageMode = false;
        }
        mServiceManager.executeCommand(Command.FORM_FEED, getResponse);
    }

    /**
     * Set Page Mode.
     */
    public void setPageMode() {
        if (D) {
            Log.i(TAG, "++ setPageMode() ++");
        }
        // The flag is set before the command is sent, so every later call builds page-mode data.
        // It is tracked only here, and initialize() does not reset it.
        mIsPageMode = true;
        mServiceManager.executeCommand(Command.PAGE_MODE, false);
    }

    /**
     * Set Standard Mode.
     */
    public void setStandardMode() {
        if (D) {
            Log.i(TAG, "++ setStandardMode() ++");
        }
        mIsPageMode = false;
        mServiceManager.executeCommand(Command.STANDARD_MODE, false);
    }

    /**
     * Set Print Area.
     *
     * @param x      X
     * @param y      Y
     * @param width  Width
     * @param height Height
     */
    public void setPrintArea(int x, int y, int width, int height) {
        if (D) {
            Log.i(TAG, "++ setPrintArea(" + x + ", " + y + ", " + width + ", " + height + ") ++");
        }
        // This only takes effect in page mode; in standard mode it does nothing. Each value is
        // sent low byte then high byte, so x = 300 sends 44, 1, and values must lie within 0 to
        // 65535.
        if (mIsPageMode) {
            int capacity = Command.PRINT_AREA.length + 8;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            buffer.put(Command.PRINT_AREA);
            buffer.put((byte) (x % 256));
            buffer.put((byte) (x / 256));
            buffer.put((byte) (y % 256));
            buffer.put((byte) (y / 256));
            buffer.put((byte) (width % 256));
            buffer.put((byte) (width / 256));
            buffer.put((byte) (height % 256));
            buffer.put((byte) (height / 256));
            mServiceManager.executeCommand(buffer.array(), false);
        }
    }

    /**
     * Set Print Direction.
     *
     * @param direction Direction
     */
    public void setPrintDirection(int direction) {
        if (D) {
            Log.i(TAG, "++ setPrintDirection(" + direction + ") ++");
        }
        if (mIsPageMode) {
            // This only takes effect in page mode. Any unlisted direction,
            // DIRECTION_0_DEGREE_ROTATION included, maps to left-to-right.
            switch (direction) {
                case ZQ110.DIRECTION_90_DEGREE_ROTATION:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_BOTTOM_TO_TOP, false);
                    break;
                case ZQ110.DIRECTION_180_DEGREE_ROTATION:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_RIGHT_TO_LEFT, false);
                    break;
                case ZQ110.DIRECTION_270_DEGREE_ROTATION:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_TOP_TO_BOTTOM, false);
                    break;
                default:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_LEFT_TO_RIGHT, false);
                    break;
            }
        }
    }

    /**
     * Set Absolute Print Position.
     *
     * @param position Position
     */
    public void setAbsolutePrintPosition(int position) {
        if (D) {
            Log.i(TAG, "++ setAbsolutePrintPosition(" + position + ") ++");
        }
        // This is sent in both modes, unlike the vertical position. Position 300 sends 44, 1.
        int capacity = Command.ABSOLUTE_POSITION.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(Command.ABSOLUTE_POSITION);
        buffer.put((byte) (position % 256));
        buffer.put((byte) (position / 256));
        mServiceManager.executeCommand(buffer.array(), false);
    }

    /**
     * Set Absolute Vertical Print Position.
     *
     * @param position Position
     */
    public void setAbsoluteVerticalPrintPosition(int position) {
        if (D) {
            Log.i(TAG, "++ setAbsoluteVerticalPrintPosition(" + position + ") ++");
        }
        // This only takes effect in page mode.
        if (mIsPageMode) {
            int capacity = Command.ABSOLUTE_VERTICAL_POSITION.length + 2;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            buffer.put(Command.ABSOLUTE_VERTICAL_POSITION);
            buffer.put((byte) (position % 256));
            buffer.put((byte) (position / 256));
            mServiceManager.executeCommand(buffer.array(), false);
        }
    }

    /**
     * Set Msr Reader Mode.
     */
    public void setMsrReaderMode() {
        if (D) {
            Log.i(TAG, "++ setMsrReaderMode() ++");
        }
        mServiceManager.executeCommand(Command.MSR_SET_123TRACK_READER_MODE, false);
    }

    /**
     * Cancel Msr Reader Mode.
     */
    public void cancelMsrReaderMode() {
        if (D) {
            Log.i(TAG, "++ cancelMsrReaderMode() ++");
        }
        mServiceManager.executeCommand(Command.MSR_CANCEL_READER_MODE, false);
    }

    /**
     * Get Msr Mode
     */
    public void getMsrMode() {
        if (D) {
            Log.i(TAG, "++ getMsrMode() ++");
        }
        mServiceManager.executeCommand(PROCESS_GET_MSR_MODE, 0);
    }

    /**
     * Clear Msr Data
     */
    public void clearMsrData() {
        if (D) {
            Log.i(TAG, "++ clearMsrData() ++");
        }
        mServiceManager.clearMsrData();
    }

    /**
     * Decrypt MSR Data
     *
     * @param encryptedMsrData Encrypted Msr Data
     * @return decrypted msr data, or null if it cannot be decrypted
     */
    public byte[] decryptTrackData(byte[] encryptedMsrData) {
        if (D) {
            Log.i(TAG, "++ decryptMsrData(" + encryptedMsrData + ") ++");
        }
        // Decryption is not supported for printer model 220
        if (mServiceManager.getPrinterModel() == 220) {
            return null;
        }
        // Retrieve Triple DES encryption key
        String key = TripleDes.getKey(mServiceManager.getPrinterModel());
        // A model with no Triple DES key also yields null.
        if (key == null) {
            return null;
        }
        return TripleDes.decrypt(encryptedMsrData, key);
    }

    /**
     * Set Black Mark Mode.
     */
    public void setBlackMarkMode() {
        if (D) {
            Log.i(TAG, "++ setBlackMarkMode() ++");
        }
        mServiceManager.executeCommand(Command.BLACK_MARK_MODE, false);
    }

    /**
     * Set Receipt Mode.
     */
    public void setReceiptMode() {
        if (D) {
            Log.i(TAG, "++ setReceiptMode() ++");
        }
        mServiceManager.executeCommand(Command.RECEIPT_MODE, false);
    }

    /**
     * Execute automatic Calibration.
     */
    public void executeAutomaticCalibration() {
        if (D) {
            Log.i(TAG, "++ executeAutoCalibration() ++");
        }
        mServiceManager.executeCommand(Command.AUTOMATIC_CALIBRATION, false);
    }

    /**
     * Update firmware.
     *
     * @param binaryFilePath binary file path
     */
    public void updateFirmware(String binaryFilePath) {
        if (D) {
            Log.i(TAG, "++ updateFirmware(" + binaryFilePath + ") ++");
        }
        // The path string itself is passed as bytes, not the file contents. A null path throws
        // NullPointerException here.
        mServiceManager.executeCommand(PROCESS_UPDATE_FIRMWARE, binaryFilePath.getBytes());
    }

    /**
     * Print self test print.
     *
     * @param getResponse If true, get response from printer
     */
    public void printSelfTest(boolean getResponse) {
        if (D) {
            Log.i(TAG, "++ printSelfTest ++");
        }
        mServiceManager.executeCommand(Command.SELF_TEST, getResponse);
    }

}
