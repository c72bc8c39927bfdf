/*
 * Turns a string into a square QR code Bitmap. ZXing encodes the text as UTF-8 into a BitMatrix of
 * the requested size. Each module is then copied, pixel by pixel, into an ARGB_8888 bitmap as
 * black or white.
 */
package com.Brilatix.MagicScan.app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class EncodingHandler
{

    /**
     * Fully opaque ARGB colours, so the bitmap has no transparent pixels.
     */
    private static final int BLACK = 0xff000000;

    private static final int WHITE = 0xffffffff;

    // A square QR code of widthAndHeight pixels, black on white (it is saved as JPEG).
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException
    {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint lets non-ASCII text, such as Chinese, encode and decode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight,
                widthAndHeight, hints);
        // The size is read from the matrix rather than taken from widthAndHeight, so the pixel
        // array always matches what ZXing produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // Row-major indexing, as setPixels expects with a stride equal to width.
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
