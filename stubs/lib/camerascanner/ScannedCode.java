package camerascanner;

import com.google.zxing.BarcodeFormat;

/**
 * Part of the stand-in for the camera barcode scanner (see BarcodeScannerView): one code read.
 */
public class ScannedCode {
    private final String contents;
    private final BarcodeFormat format;

    public ScannedCode(String contents, BarcodeFormat format) {
        this.contents = contents;
        this.format = format;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
