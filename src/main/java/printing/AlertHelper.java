package printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import bluetooth.BluetoothPrinter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.priretro.sinong.a5dapp.app.AppController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import printer.PrinterManager;
import qrcode.QrCodeGenerator;

/**
 * TicketHistorydetail's printer: prints a ticket piece by piece on the printer named by
 * printerModel. "InnerPrinter" and "IposPrinter" are the device's own printer (printer.PrinterManager);
 * any other model is the Bluetooth printer saved in "myBluetooth"/"bluekey" (bluetooth.BluetoothPrinter,
 * ESC/POS). Calls between begin() and close() wait for the printer.
 */
public class AlertHelper {
    private static final int TEXT_SIZE = 24;
    private static final int BARCODE_WIDTH = 384;
    private static final int BARCODE_HEIGHT = 80;

    /** Model of the printer to print on, as getPrinterModel gives it. */
    public static String printerModel = "";

    private BluetoothPrinter bluetoothPrinter;

    /**
     * "InnerPrinter" when the device's own printer is ready, else the name of the saved Bluetooth
     * printer (e.g. "P58A_F"), or "" when there is none.
     */
    public String getPrinterModel(Context context) {
        if (PrinterManager.getInstance().getStatus().equals("OK")) {
            return "InnerPrinter";
        }
        String address = context.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", "value");
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equals(address) && device.getName() != null) {
                    return device.getName();
                }
            }
        }
        return "";
    }

    /** Opens the printer: checks the device's printer is ready, or connects to the Bluetooth one (if not connected). */
    public void begin() throws IOException {
        if (isBuiltIn()) {
            String status = PrinterManager.getInstance().getStatus();
            if (!status.equals("OK")) {
                throw new IOException("Built-in printer: " + status);
            }
        } else if (bluetoothPrinter == null || bluetoothPrinter.getState() != BluetoothPrinter.STATE_CONNECTED) {
            Context context = AppController.getInstance();
            String address = context.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", "value");
            bluetoothPrinter = new BluetoothPrinter(context, new Handler(Looper.getMainLooper()));
            bluetoothPrinter.connect(address);
        }
    }

    /** Back to the printer's defaults (font, bold, alignment). */
    public void reset() throws IOException {
        if (isBuiltIn()) {
            PrinterManager.getInstance().initPrinter();
        } else {
            bluetooth().write(new byte[]{0x1B, 0x40}); // ESC @
        }
    }

    public void printText(String text) throws IOException {
        if (isBuiltIn()) {
            PrinterManager.getInstance().printText(text, TEXT_SIZE, false, false);
        } else {
            bluetooth().write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    public void printBitmap(Bitmap bitmap) throws IOException {
        if (isBuiltIn()) {
            PrinterManager.getInstance().printBitmap(bitmap, 1);
        } else {
            bluetooth().printImage(bitmap);
            if (bluetoothPrinter.getState() != BluetoothPrinter.STATE_CONNECTED) {
                throw new IOException("Bluetooth printer disconnected");
            }
        }
    }

    /** A Code 128 barcode image of the text (the ticket's TSN). */
    public Bitmap createBarcode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
        } catch (IllegalArgumentException e) {
            throw new IOException("No barcode of \"" + text + "\": " + e.getMessage());
        }
        return QrCodeGenerator.toBitmap(matrix);
    }

    public void printInfo(String tsn, String betDate, String drawId) throws IOException {
        printText("TSN      : " + tsn + "\n"
                + "Bet Date : " + betDate + "\n"
                + "Draw ID  : " + drawId + "\n");
    }

    public void printFooter(String total, String ticketKey, String agentId) throws IOException {
        printText("Total Amount: " + total + " R\n"
                + "Ticket Key: " + ticketKey + "\n"
                + "Agent ID: " + agentId + "\n");
    }

    /** Ends the connection to the Bluetooth printer, if one is open. */
    public void close() {
        if (bluetoothPrinter != null) {
            bluetoothPrinter.stop();
            bluetoothPrinter = null;
        }
    }

    private static boolean isBuiltIn() {
        return "InnerPrinter".equals(printerModel) || "IposPrinter".equals(printerModel);
    }

    private BluetoothPrinter bluetooth() throws IOException {
        if (bluetoothPrinter == null) {
            throw new IOException("Bluetooth printer not opened (begin)");
        }
        return bluetoothPrinter;
    }
}
