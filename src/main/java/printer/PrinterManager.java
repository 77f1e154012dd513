package printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The built-in printer of a Sunmi device: one instance bound to the device's printer service.
 * A plain phone has no such service, so getStatus() is not "OK" there and the screens print over
 * Bluetooth instead; printing calls without a service do nothing.
 */
public class PrinterManager {
    private static final String TAG = "PrinterManager";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";
    private static final PrinterManager INSTANCE = new PrinterManager();

    private volatile IWoyouService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IWoyouService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** A printer service call; RemoteException when the service is gone. */
    private interface Job {
        void run(IWoyouService printer) throws RemoteException;
    }

    public static PrinterManager getInstance() {
        return INSTANCE;
    }

    /** Binds the device's printer service; it is there once the bind is answered (on the main looper). */
    public void init(Context context) {
        service = null;
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** "OK" when the service is bound and the printer is ready; otherwise what is wrong (never null). */
    public String getStatus() {
        IWoyouService printer = service;
        if (printer == null) {
            return "No printer service";
        }
        try {
            int state = printer.updatePrinterState();
            return state == 1 ? "OK" : "Printer state " + state;
        } catch (RemoteException e) {
            return "Printer service error";
        }
    }

    /** Resets the printer (font size, bold, underline). */
    public void initPrinter() {
        send(printer -> printer.printerInit());
    }

    public void printText(String text, float size, boolean bold, boolean underline) {
        send(printer -> {
            printer.sendRAWData(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)});      // ESC E n: bold
            printer.sendRAWData(new byte[]{0x1B, 0x2D, (byte) (underline ? 1 : 0)}); // ESC - n: underline
            printer.setFontSize(size);
            printer.printText(text);
        });
    }

    /** Prints the bitmap, then feeds linesAfter lines. */
    public void printBitmap(Bitmap bitmap, int linesAfter) {
        send(printer -> {
            printer.printBitmap(bitmap);
            printer.lineWrap(linesAfter);
        });
    }

    /** A QR code of the data: moduleSize dots per module, errorLevel 0..3 (L, M, Q, H). */
    public void printQrCode(String data, int moduleSize, int errorLevel) {
        send(printer -> printer.printQRCode(data, moduleSize, errorLevel));
    }

    public void feedLines(int lines) {
        send(printer -> printer.lineWrap(lines));
    }

    private void send(Job job) {
        IWoyouService printer = service;
        if (printer == null) {
            return;
        }
        try {
            job.run(printer);
        } catch (RemoteException e) {
            Log.e(TAG, "Printer service call failed", e);
        }
    }
}
