package com.vivo.aisdk.http.decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Splits a multipart body into its named parts: text parts as String, file parts as byte[].
 */
public class MultiPartParser {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static Map<String, Object> parse(InputStream is, byte[] boundary) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        byte[] body = out.toByteArray();
        byte[] delimiter = ("--" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> result = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                Matcher m = NAME.matcher(headers);
                int dataEnd = next - 2; // the CRLF before the delimiter
                if (m.find() && dataEnd >= headerEnd + 4) {
                    byte[] data = new byte[dataEnd - headerEnd - 4];
                    System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                    boolean file = headers.contains("filename=");
                    result.put(m.group(1), file ? data : new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return result;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
