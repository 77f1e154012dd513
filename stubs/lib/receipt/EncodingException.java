package receipt;

/**
 * Part of the stand-in for the ESC/POS text-printing library (see ReceiptPrinter): thrown when
 * the text holds characters the printer's character set (ASCII) cannot print.
 */
public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }
}
