package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Shared by the printer stand-ins (Zebra Link-OS, HPRT, Dravalor): what reached a stand-in
 * printer, kept as bytes so that a run or a test can read it back, with builders for the public
 * ESC/POS commands the ESC/POS stand-ins send and a 1-bit raster of a Bitmap.
 */
public class PrinterRecord {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public synchronized void write(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    /** Writes each value as one byte: a command with its parameters. */
    public void command(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        write(data);
    }

    public synchronized byte[] bytes() {
        return bytes.toByteArray();
    }

    public String text(Charset charset) {
        return new String(bytes(), charset);
    }

    public synchronized void clear() {
        bytes.reset();
    }

    public void text(String text, String charsetName) throws UnsupportedEncodingException {
        write(text.getBytes(charsetName));
    }

    /** ESC a: 0 left, 1 center, 2 right. */
    public void align(int alignment) {
        command(0x1B, 0x61, alignment);
    }

    /** ESC $: absolute print position in dots from the line's start. */
    public void position(int dots) {
        command(0x1B, 0x24, dots, dots >> 8);
    }

    /**
     * GS v 0: the bitmap as a raster image (mode 0 normal, 1 double width, 2 double height, 3
     * both), dark pixels (luminance below threshold) printed.
     */
    public void raster(Bitmap bitmap, int mode, int threshold) {
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        command(0x1D, 0x76, 0x30, mode, widthBytes, widthBytes >> 8, height, height >> 8);
        write(monochrome(bitmap, threshold));
    }

    /** Rows of (width + 7) / 8 bytes, the leftmost pixel in the highest bit, 1 for dark. */
    public static byte[] monochrome(Bitmap bitmap, int threshold) {
        int width = bitmap.getWidth();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[widthBytes * bitmap.getHeight()];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 127 && luminance < threshold) {
                    data[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
