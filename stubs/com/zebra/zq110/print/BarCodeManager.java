/*
 * Stand-in for the ZQ110 SDK's bar code builder (com.zebra.zq110.print.BarCodeManager), which no
 * registry serves: the members ZQ110 calls, each building the public ESC/POS commands for its
 * symbol. 1D codes and GS1 DataBar use GS H / GS w / GS h / GS k; the 2D codes use the GS ( k
 * functions (set up, store with fn 80, print with fn 81).
 */
package com.zebra.zq110.print;

import com.zebra.zq110.ZQ110;

import java.io.ByteArrayOutputStream;

public final class BarCodeManager {

    private static final int PDF417 = 0x30;
    private static final int QR_CODE = 0x31;
    private static final int DATA_MATRIX = 0x33;
    private static final int AZTEC = 0x35;

    private BarCodeManager() {
    }

    /**
     * Returns null for arguments outside the ESC/POS ranges or data that the system can't hold.
     * CODE128 data that names no code set gets code set B ("{B") in front.
     */
    public static byte[] get1DBarCode(byte[] data, int barCodeSystem, int alignment, int width, int height,
                                      int humanReadableCharPrintMode) {
        if (alignment < ZQ110.ALIGNMENT_LEFT || alignment > ZQ110.ALIGNMENT_RIGHT || width < 2 || width > 6
                || height < 1 || height > 255 || humanReadableCharPrintMode < 0 || humanReadableCharPrintMode > 3
                || !fits(data, barCodeSystem)) {
            return null;
        }
        if (barCodeSystem == ZQ110.BAR_CODE_CODE128 && data[0] != '{') {
            byte[] withCodeSet = new byte[data.length + 2];
            withCodeSet[0] = '{';
            withCodeSet[1] = 'B';
            System.arraycopy(data, 0, withCodeSet, 2, data.length);
            data = withCodeSet;
        }
        if (data.length > 255) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0x1b, 0x61, alignment); // ESC a n
        write(out, 0x1d, 0x48, humanReadableCharPrintMode); // GS H n
        linear(out, barCodeSystem, width, height, data);
        return out.toByteArray();
    }

    /**
     * Returns null for arguments outside the ESC/POS ranges. modelParameter goes to the model
     * function's second parameter, which ESC/POS fixes at 0.
     */
    public static byte[] getQrCode(byte[] data, int model, int size, int errorCorrection, int modelParameter) {
        if (model < ZQ110.QR_CODE_MODEL1 || model > ZQ110.QR_CODE_MODEL2 || size < 1 || size > 16
                || errorCorrection < ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_L
                || errorCorrection > ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_H
                || data.length == 0 || data.length > 7089) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, QR_CODE, 0x41, model, modelParameter);
        function(out, QR_CODE, 0x43, size);
        function(out, QR_CODE, 0x45, errorCorrection);
        return storeAndPrint(out, QR_CODE, data);
    }

    /**
     * width is the module width and height the row height (in module widths).
     */
    public static byte[] getPdf417(byte[] data, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, PDF417, 0x43, width);
        function(out, PDF417, 0x44, height);
        return storeAndPrint(out, PDF417, data);
    }

    public static byte[] getDataMatrix(byte[] data, int cell) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, DATA_MATRIX, 0x43, cell);
        return storeAndPrint(out, DATA_MATRIX, data);
    }

    /**
     * mode is ZQ110's AZTEC_*_MODE (fn 67); the module size goes with fn 66.
     */
    public static byte[] getAztec(byte[] data, int cell, int mode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, AZTEC, 0x42, cell);
        function(out, AZTEC, 0x43, mode);
        return storeAndPrint(out, AZTEC, data);
    }

    /**
     * Printed with GS k: the stacked styles as the omnidirectional symbol and the composite ones
     * as their linear part, as GS k has no stacked or composite form. An unknown style gives no
     * bytes.
     */
    public static byte[] getGs1Databar(byte[] data, int style, int width, int height) {
        int system;
        switch (style) {
            case ZQ110.GS1_DATABAR_RSS14:
            case ZQ110.GS1_DATABAR_RSS14_STACKED:
            case ZQ110.GS1_DATABAR_RSS14_STACKED_OMNI:
                system = 75;
                break;
            case ZQ110.GS1_DATABAR_RSS14_TRUNCATED:
                system = 76;
                break;
            case ZQ110.GS1_DATABAR_UPC_A:
                system = ZQ110.BAR_CODE_UPC_A;
                break;
            case ZQ110.GS1_DATABAR_UPC_E:
                system = ZQ110.BAR_CODE_UPC_E;
                break;
            case ZQ110.GS1_DATABAR_EAN13:
                system = ZQ110.BAR_CODE_EAN13;
                break;
            case ZQ110.GS1_DATABAR_EAN8:
                system = ZQ110.BAR_CODE_EAN8;
                break;
            case ZQ110.GS1_DATABAR_UCC_EAN128_CC_A_B:
            case ZQ110.GS1_DATABAR_UCC_EAN128_CC_C:
                system = 74; // GS1-128
                break;
            default:
                return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        linear(out, system, width, height, data);
        return out.toByteArray();
    }

    /**
     * The lengths and digits that GS k (format B) takes for each system.
     */
    private static boolean fits(byte[] data, int barCodeSystem) {
        int length = data.length;
        switch (barCodeSystem) {
            case ZQ110.BAR_CODE_UPC_A:
                return digits(data) && (length == 11 || length == 12);
            case ZQ110.BAR_CODE_UPC_E:
                return digits(data) && (length >= 6 && length <= 8 || length == 11 || length == 12);
            case ZQ110.BAR_CODE_EAN13:
                return digits(data) && (length == 12 || length == 13);
            case ZQ110.BAR_CODE_EAN8:
                return digits(data) && (length == 7 || length == 8);
            case ZQ110.BAR_CODE_ITF:
                return digits(data) && length >= 2 && length % 2 == 0;
            default:
                return length >= 1;
        }
    }

    private static boolean digits(byte[] data) {
        for (byte b : data) {
            if (b < '0' || b > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * GS w n, GS h n, GS k m n data.
     */
    private static void linear(ByteArrayOutputStream out, int system, int width, int height, byte[] data) {
        write(out, 0x1d, 0x77, width);
        write(out, 0x1d, 0x68, height);
        write(out, 0x1d, 0x6b, system, data.length);
        out.write(data, 0, data.length);
    }

    /**
     * GS ( k pL pH cn fn parameters.
     */
    private static void function(ByteArrayOutputStream out, int cn, int fn, int... parameters) {
        header(out, cn, fn, parameters.length);
        write(out, parameters);
    }

    private static void header(ByteArrayOutputStream out, int cn, int fn, int parameterCount) {
        int length = parameterCount + 2;
        write(out, 0x1d, 0x28, 0x6b, length % 256, length / 256, cn, fn);
    }

    /**
     * Stores data in the symbol storage area (fn 80, m 48), then prints it (fn 81, m 48).
     */
    private static byte[] storeAndPrint(ByteArrayOutputStream out, int cn, byte[] data) {
        header(out, cn, 0x50, data.length + 1);
        out.write(0x30);
        out.write(data, 0, data.length);
        function(out, cn, 0x51, 0x30);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
