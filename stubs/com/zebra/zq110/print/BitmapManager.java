/*
 * Stand-in for the ZQ110 SDK's image converter (com.zebra.zq110.print.BitmapManager), which no
 * registry serves: the members ZQ110 calls. A bitmap is scaled to the target width (nearest
 * pixel, height in proportion) and turned into raster rows of one bit a dot, most significant bit
 * first, as GS v 0 takes them: a dot is black where the pixel's brightness lies under level
 * percent of white; transparent pixels count as white.
 */
package com.zebra.zq110.print;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapManager {

    private BitmapManager() {
    }

    /**
     * ZQ110 always passes 0 as reserved; nothing more is known of it, so it is not read.
     */
    public static byte[] bitmap2printerData(Bitmap bitmap, int width, int level, int reserved) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        int height = getBitmapHeight(bitmap, width);
        int widthBytes = bytesOfWidth(width);
        int[] pixels = new int[sourceWidth * sourceHeight];
        bitmap.getPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int threshold = 255 * level / 100;
        byte[] data = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            int sourceRow = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[sourceRow + x * sourceWidth / width];
                int brightness = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) != 0 && brightness < threshold) {
                    data[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * The bitmap's height once scaled to width, at least one row.
     */
    public static int getBitmapHeight(Bitmap bitmap, int width) {
        return Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
    }

    public static int bytesOfWidth(int width) {
        return (width + 7) / 8;
    }
}
