// Part of the stand-in for the app's server (see MmServer): one request's fields, read from the query
// string and from a form-urlencoded or multipart body exactly as the app sends them.
package mmserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    final Map<String, String> form = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    Request(HttpExchange exchange) throws IOException {
        decode(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, "" when it was not sent. */
    String get(String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    int page() {
        return number("page", 1);
    }

    int pageSize() {
        return number("pagesize", 10);
    }

    private int number(String key, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(get(key)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private void decode(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int position = raw.indexOf(delimiter);
        while (position >= 0 && !raw.startsWith("--", position + delimiter.length())) {
            int start = position + delimiter.length() + 2;
            int end = raw.indexOf("\r\n" + delimiter, start);
            int headerEnd = raw.indexOf("\r\n\r\n", start);
            if (end < 0 || headerEnd < 0) {
                return;
            }
            String headers = raw.substring(start, headerEnd);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = attribute(headers, "[; ]name");
            String filename = attribute(headers, "filename");
            if (filename == null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                files.put(name, new Upload(filename, data));
            }
            position = end + 2;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher matcher = Pattern.compile(key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
