/*
 * Encodes text with ZXing's QRCodeWriter into a BitMatrix and copies it pixel by pixel into an
 * ARGB bitmap of the requested size. It can then stretch a logo over the centre. Use is static
 * only, as the constructor is private.
 */
package hik.common.isms.zxing.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code of a text, with an optional logo in its centre.
 */
public class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    /**
     * @param whiteBackground true for an opaque white background (a picture to save), false to
     *                        leave it transparent (on screen)
     * @param logo            drawn over the middle fifth of the code; null for none
     * @return the code, or null when the text can't be encoded
     */
    public static Bitmap createQrCode(String content, int width, int height, boolean whiteBackground, Bitmap logo) {
        // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 keeps the quiet zone to a single
        // module.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The high level keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            // An encoding failure gives null, so callers must check before drawing the result.
            return null;
        }
        int background = whiteBackground ? Color.WHITE : Color.TRANSPARENT;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major with stride width, so pixel (x, y) sits at y * width + x. A
                // set module is black and every other pixel takes the chosen background.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoWidth = width / 5;
            int logoHeight = height / 5;
            // For a 500 by 500 code the logo box is 100 by 100, from (200, 200) to (300, 300). A
            // null source rect stretches the whole logo into that box, ignoring its aspect ratio.
            Rect target = new Rect((width - logoWidth) / 2, (height - logoHeight) / 2,
                    (width + logoWidth) / 2, (height + logoHeight) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, target, null);
        }
        return bitmap;
    }
}
