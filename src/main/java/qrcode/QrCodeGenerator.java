package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes the QR code image of a ticket's TSN (zxing core). The image is 100 dp square, small
 * enough to travel as an Intent extra ("QRpic").
 */
public class QrCodeGenerator {
    private static final int SIZE_DP = 100;

    private final int size;
    private Bitmap bitmap;

    public QrCodeGenerator(Context context) {
        size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Encodes the text; getBitmap() then returns its image, or null for no text or text too long for a QR code. */
    public void generate(String content) {
        bitmap = null;
        if (content == null || content.isEmpty()) {
            return;
        }
        try {
            bitmap = toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size));
        } catch (WriterException e) {
            Log.w("QrCodeGenerator", "Cannot encode " + content, e);
        }
    }

    /** The black-and-white image of an encoded code (also AlertHelper's barcode). */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    /** The image of the last generate(), or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
