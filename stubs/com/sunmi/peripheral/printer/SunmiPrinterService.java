package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Sunmi inner printer's service (the Sunmi printer library is not served by any
 * registry). The printer itself is not rebuilt: each call that would reach it is kept, in order,
 * as one entry of recorded() (the method's name and its arguments) for a run or a test to read
 * back. The callback argument, always null from the callers, is not used.
 */
public class SunmiPrinterService {

    /** The stand-in printer's paper: 1 is 58 mm (2 would be 80 mm). */
    private static final int PAPER_58MM = 1;

    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    /** What reached the printer, one entry a call; a test may clear it. */
    public static List<String> recorded() {
        return RECORDED;
    }

    private void record(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object arg : args) {
            sb.append(' ');
            if (arg instanceof String[]) {
                sb.append(Arrays.toString((String[]) arg));
            } else if (arg instanceof int[]) {
                sb.append(Arrays.toString((int[]) arg));
            } else if (arg instanceof byte[]) {
                for (byte b : (byte[]) arg) {
                    sb.append(String.format("%02X", b));
                }
            } else if (arg instanceof Bitmap) {
                sb.append(((Bitmap) arg).getWidth()).append('x').append(((Bitmap) arg).getHeight());
            } else {
                sb.append(arg);
            }
        }
        RECORDED.add(sb.toString());
    }

    public void printerInit(Object callback) throws RemoteException {
        record("printerInit");
    }

    public int getPrinterPaper() throws RemoteException {
        return PAPER_58MM;
    }

    public void setFontSize(float fontSize, Object callback) throws RemoteException {
        record("setFontSize", fontSize);
    }

    /** 0 left, 1 center, 2 right. */
    public void setAlignment(int alignment, Object callback) throws RemoteException {
        record("setAlignment", alignment);
    }

    public void lineWrap(int lines, Object callback) throws RemoteException {
        record("lineWrap", lines);
    }

    public void printText(String text, Object callback) throws RemoteException {
        record("printText", text);
    }

    public void printBitmap(Bitmap bitmap, Object callback) throws RemoteException {
        record("printBitmap", bitmap);
    }

    /** One line of columns whose widths are weights. */
    public void printColumnsString(String[] texts, int[] widths, int[] alignments, Object callback) throws RemoteException {
        record("printColumnsString", texts, widths, alignments);
    }

    /** One line of columns whose widths are characters. */
    public void printColumnsText(String[] texts, int[] widths, int[] alignments, Object callback) throws RemoteException {
        record("printColumnsText", texts, widths, alignments);
    }

    public void sendRAWData(byte[] data, Object callback) throws RemoteException {
        record("sendRAWData", data);
    }

    public void printQRCode(String data, int moduleSize, int errorLevel, Object callback) throws RemoteException {
        record("printQRCode", data, moduleSize, errorLevel);
    }

    public void printBarCode(String data, int symbology, int height, int width, int textPosition, Object callback) throws RemoteException {
        record("printBarCode", data, symbology, height, width, textPosition);
    }

    public void cutPaper(Object callback) throws RemoteException {
        record("cutPaper");
    }

    /** The customer display. */
    public void sendLCDString(String text, Object callback) throws RemoteException {
        record("sendLCDString", text);
    }

    public void sendLCDDoubleString(String topText, String bottomText, Object callback) throws RemoteException {
        record("sendLCDDoubleString", topText, bottomText);
    }
}
