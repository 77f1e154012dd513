/*
 * Wraps one HttpExchange: the constructor reads the whole body as UTF-8, then fills one parameter
 * map from the URL query and, for a form content type, from the body, so a body value replaces a
 * query value of the same name. Handlers read param and answer with reply, which writes rows as a
 * JSON array of escaped strings, or with fail; both go through send.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the lottery server stand-in: its method, its parameters (URL query and
 * x-www-form-urlencoded body) and raw body; it writes the reply, a JSON array of flat string
 * objects, as the real server does.
 */
public class Call {
    final String method;
    final String body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, "" when absent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A row of the reply from key, value, key, value, ... */
    static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** Replies 200 with the rows as a JSON array. */
    void reply(List<Map<String, String>> rows) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> field : row.entrySet()) {
                json.append(first ? "" : ",");
                quote(json, field.getKey());
                json.append(':');
                quote(json, field.getValue());
                first = false;
            }
            json.append('}');
        }
        json.append(']');
        send(200, json.toString(), "application/json; charset=utf-8");
    }

    /** Replies with an HTTP error status and a short text. */
    void fail(int status, String message) throws IOException {
        send(status, message, "text/plain; charset=utf-8");
    }

    private void send(int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void quote(StringBuilder json, String text) {
        json.append('"');
        for (char c : (text == null ? "" : text).toCharArray()) {
            switch (c) {
                case '"': json.append("\\\""); break;
                case '\\': json.append("\\\\"); break;
                case '\n': json.append("\\n"); break;
                case '\r': json.append("\\r"); break;
                case '\t': json.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        json.append('"');
    }
}
