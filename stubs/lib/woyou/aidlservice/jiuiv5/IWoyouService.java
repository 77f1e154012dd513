package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the built-in printer service of a Sunmi device (package
 * woyou.aidlservice.jiuiv5, bound by action "woyou.aidlservice.jiuiv5.IWoyouService"), written in
 * the shape of an AIDL interface with only the calls printer.PrinterManager makes. Stub.asInterface
 * gives the service object living in this process (queryLocalInterface), as a test's stand-in
 * device is; a binder from another process has no local object and gives null (no printer).
 */
public interface IWoyouService extends IInterface {

    /** Resets the printer: default font size, no bold or underline. */
    void printerInit() throws RemoteException;

    /** The printer's state: 1 = ready to print; anything else is a fault (no paper, cover open, ...). */
    int updatePrinterState() throws RemoteException;

    /** Font size of the text printed next. */
    void setFontSize(float size) throws RemoteException;

    /** ESC/POS commands, sent to the printer as they are (e.g. bold or underline on/off). */
    void sendRAWData(byte[] data) throws RemoteException;

    void printText(String text) throws RemoteException;

    void printBitmap(Bitmap bitmap) throws RemoteException;

    /** A QR code of the data: moduleSize dots per module, errorLevel 0..3 (L, M, Q, H). */
    void printQRCode(String data, int moduleSize, int errorLevel) throws RemoteException;

    /** Feeds the paper by this many lines. */
    void lineWrap(int lines) throws RemoteException;

    /** Base class of a service object: attached under DESCRIPTOR so asInterface finds it. */
    abstract class Stub extends Binder implements IWoyouService {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind the binder, or null when the binder is null or not one. */
        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
