package camerascanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;

/**
 * Stand-in for the camera barcode scanner view QRcodeScanner shows (a camera preview that reads
 * codes): a plain black view with no camera. While the "camera" is on, deliverResult hands a
 * code to the result handler as the camera would on reading one; tests call it.
 */
public class BarcodeScannerView extends View {

    /** Gets each code read while the camera is on. */
    public interface ResultHandler {
        void handleResult(ScannedCode result);
    }

    private ResultHandler resultHandler;
    private boolean cameraOn;

    public BarcodeScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    /** A QR code with these contents was read; ignored while the camera is off. */
    public void deliverResult(String contents) {
        if (cameraOn && resultHandler != null) {
            resultHandler.handleResult(new ScannedCode(contents, BarcodeFormat.QR_CODE));
        }
    }
}
