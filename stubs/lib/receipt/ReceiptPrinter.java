package receipt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import connection.BluetoothConnection;

/**
 * Stand-in for the ESC/POS text-printing library the app uses: prints "formatted text" on a
 * printer connection as ESC/POS bytes. The text is read line by line:
 * <ul>
 * <li>[L], [C], [R] start a part of the line aligned left, centred or right; a line of several
 *     parts is split into equal columns of charsPerLine characters (text before the first tag is a
 *     left part, a line without tags is left aligned);</li>
 * <li>&lt;b&gt;...&lt;/b&gt; bold, &lt;font size='normal'&gt;...&lt;/font&gt; normal size;</li>
 * <li>&lt;img&gt;hex&lt;/img&gt; a raster image made by imageparser.ImageHexEncoder;</li>
 * <li>&lt;barcode type='ean13' height='mm'&gt;digits&lt;/barcode&gt; and
 *     &lt;qrcode size='mm'&gt;data&lt;/qrcode&gt;, drawn with zxing and sent as raster images.</li>
 * </ul>
 * The whole text is turned into bytes before anything is sent, so a malformed text prints nothing.
 */
public class ReceiptPrinter {
    private static final Pattern ALIGNMENT = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)((?:\\s+\\w+=(?:'[^']*'|\"[^\"]*\"))*)\\s*>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(?:'([^']*)'|\"([^\"]*)\")");
    private static final Pattern ELEMENT = Pattern.compile("<(img|barcode|qrcode)\\b[^>]*>.*?</\\1>|<[^>]*>");

    private final BluetoothConnection connection;
    private final int dpi;
    private final int widthPx;
    private final int charsPerLine;

    /**
     * @param connection   the printer (null when none is paired: printing then fails)
     * @param dpi          dots per inch of the printer
     * @param widthMM      printable width in millimetres
     * @param charsPerLine characters of normal text on one line
     */
    public ReceiptPrinter(BluetoothConnection connection, int dpi, float widthMM, int charsPerLine) {
        this.connection = connection;
        this.dpi = dpi;
        this.widthPx = millimetresToDots(widthMM);
        this.charsPerLine = charsPerLine;
    }

    /** Printable width in dots. */
    public int getWidthPx() {
        return widthPx;
    }

    /** Prints the formatted text (see the class comment). */
    public void printFormatted(String text) throws ConnectionException, EncodingException, BarcodeException, ParserException {
        if (connection == null) {
            throw new ConnectionException("No paired Bluetooth printer");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        put(out, 0x1B, 0x40); // ESC @: initialise
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // the text after the last line break is a line only when it holds something
            if (i < lines.length - 1 || !lines[i].isEmpty()) {
                printLine(lines[i], out);
            }
        }
        connection.connect();
        connection.write(out.toByteArray());
    }

    /** Closes the connection to the printer. */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * A raster image command (GS v 0) of a black-and-white image: rows of 8 dots per byte,
     * leftmost dot in the high bit.
     */
    public static byte[] raster(BitMatrix image) {
        int widthBytes = (image.getWidth() + 7) / 8;
        int height = image.getHeight();
        byte[] command = new byte[8 + widthBytes * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[4] = (byte) widthBytes;
        command[5] = (byte) (widthBytes >> 8);
        command[6] = (byte) height;
        command[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.get(x, y)) {
                    command[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }

    private void printLine(String line, ByteArrayOutputStream out) throws EncodingException, BarcodeException, ParserException {
        List<Character> alignments = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        Matcher tag = ALIGNMENT.matcher(line);
        int start = 0;
        char alignment = 'L';
        while (tag.find()) {
            if (tag.start() > 0) {
                alignments.add(alignment);
                parts.add(line.substring(start, tag.start()));
            }
            alignment = tag.group(1).charAt(0);
            start = tag.end();
        }
        if (start > 0 || !line.isEmpty()) {
            alignments.add(alignment);
            parts.add(line.substring(start));
        }

        boolean imageOnly = false;
        if (parts.size() == 1) {
            put(out, 0x1B, 0x61, "LCR".indexOf(alignments.get(0))); // ESC a n: justification
            imageOnly = printPart(parts.get(0), out);
        } else if (parts.size() > 1) {
            put(out, 0x1B, 0x61, 0);
            int columnWidth = charsPerLine / parts.size();
            for (int i = 0; i < parts.size(); i++) {
                int space = Math.max(0, columnWidth - ELEMENT.matcher(parts.get(i)).replaceAll("").length());
                int before = alignments.get(i) == 'L' ? 0 : alignments.get(i) == 'C' ? space / 2 : space;
                putSpaces(out, before);
                printPart(parts.get(i), out);
                putSpaces(out, space - before);
            }
        }
        // after an image, barcode or QR code the paper is at a new line already
        if (!imageOnly) {
            put(out, 0x0A);
        }
    }

    /** Prints one part of a line; true when it held an image, barcode or QR code and no text. */
    private boolean printPart(String part, ByteArrayOutputStream out) throws EncodingException, BarcodeException, ParserException {
        boolean text = false;
        boolean image = false;
        int position = 0;
        Matcher tag = TAG.matcher(part);
        while (tag.find(position)) {
            text |= printText(part.substring(position, tag.start()), out);
            String name = tag.group(2).toLowerCase();
            Map<String, String> attributes = attributes(tag.group(3));
            position = tag.end();
            switch (tag.group(1) + name) {
                case "b":
                    put(out, 0x1B, 0x45, 1); // ESC E 1: bold on
                    break;
                case "/b":
                    put(out, 0x1B, 0x45, 0);
                    break;
                case "font":
                    if (!"normal".equals(attributes.get("size"))) {
                        throw new ParserException("Unknown font size in " + tag.group());
                    }
                    put(out, 0x1D, 0x21, 0); // GS ! 0: normal width and height
                    break;
                case "/font":
                    put(out, 0x1D, 0x21, 0);
                    break;
                case "img":
                case "barcode":
                case "qrcode":
                    int end = part.indexOf("</" + name + ">", position);
                    if (end < 0) {
                        throw new ParserException("<" + name + "> without </" + name + ">");
                    }
                    String data = part.substring(position, end);
                    byte[] command = name.equals("img") ? hexToBytes(data)
                            : name.equals("barcode") ? barcode(data, attributes) : qrCode(data, attributes);
                    out.write(command, 0, command.length);
                    image = true;
                    position = end + name.length() + 3;
                    break;
                default:
                    throw new ParserException("Unknown tag " + tag.group());
            }
        }
        text |= printText(part.substring(position), out);
        return image && !text;
    }

    /** ASCII text; true when there was any. */
    private boolean printText(String text, ByteArrayOutputStream out) throws EncodingException {
        if (text.isEmpty()) {
            return false;
        }
        try {
            ByteBuffer bytes = StandardCharsets.US_ASCII.newEncoder().encode(CharBuffer.wrap(text));
            out.write(bytes.array(), 0, bytes.limit());
        } catch (CharacterCodingException e) {
            throw new EncodingException("Cannot print \"" + text + "\" in ASCII");
        }
        return true;
    }

    private byte[] barcode(String digits, Map<String, String> attributes) throws BarcodeException, ParserException {
        if (!"ean13".equals(attributes.get("type"))) {
            throw new BarcodeException("Unsupported barcode type " + attributes.get("type"));
        }
        int height = millimetresToDots(number(attributes, "height"));
        try {
            return raster(new EAN13Writer().encode(digits, BarcodeFormat.EAN_13, widthPx, height));
        } catch (IllegalArgumentException e) {
            throw new BarcodeException("Not an EAN-13 code: " + digits + " (" + e.getMessage() + ")");
        }
    }

    private byte[] qrCode(String data, Map<String, String> attributes) throws BarcodeException, ParserException {
        int size = Math.min(widthPx, millimetresToDots(number(attributes, "size")));
        try {
            return raster(new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size));
        } catch (WriterException | IllegalArgumentException e) {
            throw new BarcodeException("No QR code of \"" + data + "\": " + e.getMessage());
        }
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(text);
        while (attribute.find()) {
            attributes.put(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
        }
        return attributes;
    }

    private static float number(Map<String, String> attributes, String name) throws ParserException {
        try {
            return Float.parseFloat(attributes.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ParserException("Attribute " + name + " must be a number: " + attributes.get(name));
        }
    }

    private static byte[] hexToBytes(String hex) throws ParserException {
        if (hex.length() % 2 != 0) {
            throw new ParserException("Image data of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new ParserException("Image data is not hexadecimal");
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    private int millimetresToDots(float millimetres) {
        return Math.round(millimetres * dpi / 25.4f);
    }

    private static void putSpaces(ByteArrayOutputStream out, int count) {
        for (int i = 0; i < count; i++) {
            out.write(' ');
        }
    }

    private static void put(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
