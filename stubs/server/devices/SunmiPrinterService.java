package devices;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Stand-in for the built-in printer service of a Sunmi device, for tests: a Binder with the
 * service's interface that keeps what it is asked to print instead of putting it on paper.
 * A test attaches it to the bind that printer.PrinterManager makes and binds again:
 * <pre>
 * SunmiPrinterService device = new SunmiPrinterService();
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
 *         SunmiPrinterService.intent(), SunmiPrinterService.component(), device);
 * PrinterManager.getInstance().init(app);
 * shadowOf(Looper.getMainLooper()).idle();   // the bind is answered on the main looper
 * </pre>
 * then reads texts, bitmaps, qrCodes, linesFed and commands after the app has printed.
 */
public class SunmiPrinterService extends IWoyouService.Stub {
    public static final String PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    /** Printed texts, in order. */
    public final List<String> texts = new ArrayList<>();
    /** Font size each text of texts was printed in. */
    public final List<Float> textSizes = new ArrayList<>();
    public final List<Bitmap> bitmaps = new ArrayList<>();
    /** Data of each printed QR code. */
    public final List<String> qrCodes = new ArrayList<>();
    /** ESC/POS commands sent with sendRAWData, one after the other. */
    public final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    public int linesFed;
    public int inits;
    /** What updatePrinterState answers: 1 = ready; set another value to model a printer fault. */
    public int state = 1;
    private float fontSize = 24;

    /** The intent PrinterManager binds with (package + action). */
    public static Intent intent() {
        return new Intent(ACTION).setPackage(PACKAGE);
    }

    public static ComponentName component() {
        return new ComponentName(PACKAGE, PACKAGE + ".WoyouService");
    }

    @Override
    public void printerInit() {
        inits++;
        fontSize = 24;
    }

    @Override
    public int updatePrinterState() {
        return state;
    }

    @Override
    public void setFontSize(float size) {
        fontSize = size;
    }

    @Override
    public void sendRAWData(byte[] data) {
        commands.write(data, 0, data.length);
    }

    @Override
    public void printText(String text) {
        texts.add(text);
        textSizes.add(fontSize);
    }

    @Override
    public void printBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel) {
        qrCodes.add(data);
    }

    @Override
    public void lineWrap(int lines) {
        linesFed += lines;
    }
}
