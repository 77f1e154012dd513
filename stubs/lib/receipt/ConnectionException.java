package receipt;

/**
 * Part of the stand-in for the ESC/POS text-printing library (see ReceiptPrinter): thrown when
 * the printer cannot be reached: no paired printer, or the connection failed or broke.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
