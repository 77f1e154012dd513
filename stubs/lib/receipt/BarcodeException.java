package receipt;

/**
 * Part of the stand-in for the ESC/POS text-printing library (see ReceiptPrinter): thrown when
 * a barcode or QR code cannot be made of the given data (wrong type, digits or length).
 */
public class BarcodeException extends Exception {
    public BarcodeException(String message) {
        super(message);
    }
}
