package receipt;

/**
 * Part of the stand-in for the ESC/POS text-printing library (see ReceiptPrinter): thrown when
 * the formatted text is malformed (unknown or unclosed tag, missing attribute, bad image data).
 */
public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}
