package com.dravalor.jpos.printer;

import android.graphics.Bitmap;

import com.dravalor.port.android.BluetoothPort;

import java.io.UnsupportedEncodingException;

import standin.PrinterRecord;

/**
 * Stand-in for the Dravalor printer SDK's ESC/POS printer (the SDK is not served by any
 * registry): each call sends the public ESC/POS commands to the printer on BluetoothPort, whose
 * record() keeps them. Arguments as the callers use them: alignment 0 left, 1 center, 2 right;
 * a text's attribute and size are the bits of ESC ! (1 small font, 8 bold, 16 double height,
 * 32 double width).
 */
public class ESCPOSPrinter {

    /** The SDK's number for CODE128, whose data begins with a code set such as "{B". */
    private static final int BARCODE_CODE128 = 111;

    private String charset = "IBM437";

    private PrinterRecord printer() {
        return BluetoothPort.getInstance().record();
    }

    /** ESC t; the code pages the callers use: 0 (PC437) and 16 (WPC1252). */
    public void setCodepage(int codepage) {
        charset = codepage == 16 ? "windows-1252" : "IBM437";
        printer().command(0x1B, 0x74, codepage);
    }

    public void printBitmap(Bitmap bitmap, int alignment) {
        printer().align(alignment);
        printer().raster(bitmap, 0, 128);
    }

    public void printText(String text, int alignment, int attribute, int textSize) throws UnsupportedEncodingException {
        PrinterRecord printer = printer();
        printer.align(alignment);
        printer.command(0x1B, 0x21, attribute | textSize);
        printer.text(text, charset);
        printer.command(0x1B, 0x21, 0);
    }

    public void setAbsoluteHorizontal(int position) {
        printer().position(position);
    }

    public void lineFeed(int lines) {
        printer().command(0x1B, 0x64, lines);
    }

    /** GS V 1: partial cut. */
    public void cutPaper() {
        printer().command(0x1D, 0x56, 1);
    }

    /** GS ( k: a model 2 QR code of the first length characters; errorCorrection 0 L .. 3 H. */
    public void printQRCode(String data, int length, int moduleSize, int errorCorrection, int alignment) throws UnsupportedEncodingException {
        PrinterRecord printer = printer();
        byte[] d = data.substring(0, length).getBytes(charset);
        int storeLength = d.length + 3;
        printer.align(alignment);
        printer.command(0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0);
        printer.command(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, moduleSize);
        printer.command(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x30 + errorCorrection);
        printer.command(0x1D, 0x28, 0x6B, storeLength, storeLength >> 8, 0x31, 0x50, 0x30);
        printer.write(d);
        printer.command(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30);
    }

    /**
     * GS k: height in dots, module width, alignment, text position (0 none, 1 above, 2 below,
     * 3 both).
     */
    public void printBarCode(String data, int symbology, int height, int width, int alignment, int textPosition) throws UnsupportedEncodingException {
        if (symbology != BARCODE_CODE128) {
            throw new IllegalArgumentException("Barcode symbology not supported by the stand-in: " + symbology);
        }
        PrinterRecord printer = printer();
        byte[] d = data.getBytes(charset);
        printer.align(alignment);
        printer.command(0x1D, 0x68, height);
        printer.command(0x1D, 0x77, width);
        printer.command(0x1D, 0x48, textPosition);
        printer.command(0x1D, 0x6B, 73, d.length);
        printer.write(d);
    }
}
