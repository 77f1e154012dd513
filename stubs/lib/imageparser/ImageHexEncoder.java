package imageparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.zxing.common.BitMatrix;

import receipt.ReceiptPrinter;

/**
 * Part of the stand-in for the ESC/POS text-printing library: turns a picture into the
 * hexadecimal text that goes between &lt;img&gt; and &lt;/img&gt; in ReceiptPrinter's formatted
 * text (a raster image command; dark pixels print black, pictures wider than the paper are scaled
 * down to it).
 */
public class ImageHexEncoder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The drawable at its own size (it must have one, as a bitmap or a shape with a size does). */
    public static String toHex(ReceiptPrinter printer, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return toHex(printer, bitmap);
    }

    public static String toHex(ReceiptPrinter printer, Bitmap bitmap) {
        if (bitmap.getWidth() > printer.getWidthPx()) {
            int height = Math.max(1, bitmap.getHeight() * printer.getWidthPx() / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, printer.getWidthPx(), height, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BitMatrix image = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    image.set(x, y);
                }
            }
        }
        byte[] command = ReceiptPrinter.raster(image);
        char[] hex = new char[command.length * 2];
        for (int i = 0; i < command.length; i++) {
            hex[2 * i] = HEX[(command[i] >> 4) & 0x0F];
            hex[2 * i + 1] = HEX[command[i] & 0x0F];
        }
        return new String(hex);
    }
}
