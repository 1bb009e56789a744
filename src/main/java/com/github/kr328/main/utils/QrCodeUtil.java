/*
 * Renders text as a square QR code bitmap widthPX pixels on each side, encoded as UTF-8 with no
 * quiet-zone margin. Set modules become opaque black. All other pixels stay 0, which in ARGB_8888
 * is fully transparent, so the code shows over whatever is drawn behind it.
 */
package com.github.kr328.main.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeUtil {
    /**
     * 生成二维码
     *
     * @param content 内容
     * @param widthPX 宽
     * @throws WriterException
     */
    public static Bitmap createQRCode(String content, int widthPX) throws WriterException {
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hashtable.put(EncodeHintType.MARGIN, 0);
        // Throws WriterException when the content cannot be encoded at the requested size.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPX, widthPX, hashtable);
        int width = bitMatrix.getWidth();

        int height = bitMatrix.getHeight();
        // Pixels are indexed row-major as y * width + x, e.g. at width 200 the point (3, 2) lands
        // at index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
