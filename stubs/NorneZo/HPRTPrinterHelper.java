package NorneZo;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.io.IOException;

import standin.PrinterRecord;

/**
 * Stand-in for the HPRT printer SDK's helper (not served by any registry). The USB printer is not
 * rebuilt: PortOpen takes the device as the open port, and the public ESC/POS commands each call
 * sends to it are kept in record() for a run or a test to read back. Writing with no open port
 * throws IOException.
 */
public class HPRTPrinterHelper {

    /** The charset PrintText encodes with. */
    public static String LanguageEncode = "ISO-8859-1";

    private static final PrinterRecord RECORD = new PrinterRecord();
    private static UsbDevice openDevice;

    /** The printer model name is not needed: the stand-in speaks ESC/POS to every model. */
    public HPRTPrinterHelper(Context context, String printerName) {
    }

    public static PrinterRecord record() {
        return RECORD;
    }

    /** 0 when the port opened, -1 without a device. */
    public static synchronized int PortOpen(UsbDevice device) {
        if (device == null) {
            return -1;
        }
        openDevice = device;
        return 0;
    }

    public static synchronized void PortClose() {
        openDevice = null;
    }

    private static synchronized PrinterRecord port() throws IOException {
        if (openDevice == null) {
            throw new IOException("Printer port not open");
        }
        return RECORD;
    }

    public static void WriteData(byte[] data) throws IOException {
        port().write(data);
    }

    /** ESC t: the code page that matches LanguageEncode. */
    public static void SetCharacterSet(byte codePage) throws IOException {
        port().command(0x1B, 0x74, codePage);
    }

    /** ESC E */
    public static void SetBoldMode(boolean bold) throws IOException {
        port().command(0x1B, 0x45, bold ? 1 : 0);
    }

    /** ESC M: 0 font A (normal), 1 font B (small). */
    public static void SelectCharacterFont(byte font) throws IOException {
        port().command(0x1B, 0x4D, font);
    }

    /** ESC $: in dots from the line's start. */
    public static void SetAbsolutePrintPosition(int position) throws IOException {
        port().position(position);
    }

    /** Returns 0 once the text is sent. */
    public static int PrintText(String text) throws IOException {
        port().text(text, LanguageEncode);
        return 0;
    }

    /**
     * Prints the text as one line in the given style and returns to the normal style: alignment
     * 0 left, 1 center, 2 right; attribute 1 small font, 2 bold; textSize the GS ! size (0
     * normal).
     */
    public static int PrintText(String text, int alignment, int attribute, int textSize) throws IOException {
        PrinterRecord port = port();
        port.align(alignment);
        port.command(0x1B, 0x4D, attribute & 1);
        port.command(0x1B, 0x45, (attribute & 2) >> 1);
        port.command(0x1D, 0x21, textSize);
        port.text(text + "\n", LanguageEncode);
        port.command(0x1B, 0x4D, 0, 0x1B, 0x45, 0, 0x1D, 0x21, 0, 0x1B, 0x61, 0);
        return 0;
    }

    /** Raster image (mode as GS v 0), dark below threshold (0-255). */
    public static void PrintBitmap(Bitmap bitmap, byte alignment, byte mode, int threshold) throws IOException {
        PrinterRecord port = port();
        port.align(alignment);
        port.raster(bitmap, mode, threshold);
    }
}
