package com.vivo.upgradelibrary.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the upgrade server, on 127.0.0.1. It is given the latest version and its package:
 * a query (GET /appSelfUpgrade, the client's parameters in the query string) from an older
 * versionCode gets that version's data, any other gets no data. The package's download url
 * redirects to the file, which is served with byte-range resume.
 */
public final class UpgradeServer {
    public final HttpServer server;
    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final byte[] apk;
    /** The level the answer carries (1 normal, 2/7/8 silent modes, 3 force). */
    public volatile int level = 1;
    /** The SHA-256 the answer announces; null announces the package's own. */
    public volatile String announcedSha256;
    /** When positive, the first full download is cut after this many bytes. */
    public volatile int cutFirstDownloadAfter;
    /** The query parameters of each request, in order. */
    public final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The Range header of each file request ("" for none). */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    public UpgradeServer(String packageName, int versionCode, String versionName, byte[] apk) throws IOException {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appSelfUpgrade", this::query);
        server.createContext("/download", this::redirect);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        queries.add(params);
        JSONObject answer = new JSONObject();
        try {
            answer.put("retcode", 0).put("message", "");
            String sent = params.get("versionCode");
            if (sent != null && Long.parseLong(sent) < versionCode) {
                answer.put("data", new JSONObject()
                        .put("pkgName", packageName)
                        .put("versionCode", versionCode)
                        .put("versionName", versionName)
                        .put("downloadUrl", url("/download?apkId=" + versionCode))
                        .put("patch", "")
                        .put("apkSize", apk.length)
                        .put("apkSha256", announcedSha256 != null ? announcedSha256 : sha256(apk))
                        .put("patchSize", 0)
                        .put("level", level)
                        .put("notifyContent", "Version " + versionName)
                        .put("silentInstall", 0)
                        .put("appstoreUpdate", 0)
                        .put("allowSiUpdate", 1));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), 0, -1);
    }

    private void redirect(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Location", url("/files/" + packageName + "-" + versionCode + ".apk"));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void file(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        if (range == null) {
            int cut = cutFirstDownloadAfter;
            cutFirstDownloadAfter = 0;
            send(exchange, 200, apk, 0, cut > 0 ? cut : -1);
            return;
        }
        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= apk.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        send(exchange, 206, apk, from, -1);
    }

    /**
     * Sends the body from offset; with cut, drops the connection after that many bytes.
     */
    private static void send(HttpExchange exchange, int code, byte[] body, int offset, int cut) throws IOException {
        // A cut answer is sent chunked, so the client sees the dropped connection as an error.
        exchange.sendResponseHeaders(code, cut > 0 ? 0 : body.length - offset);
        OutputStream out = exchange.getResponseBody();
        if (cut > 0) {
            out.write(body, offset, Math.min(cut, body.length - offset));
            out.flush();
            // Leaving the handler by an exception drops the connection mid-body.
            throw new IOException("download cut after " + cut + " bytes");
        }
        try {
            out.write(body, offset, body.length - offset);
            out.close();
        } catch (IOException e) {
            // the client went away
        }
        exchange.close();
    }

    public static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
