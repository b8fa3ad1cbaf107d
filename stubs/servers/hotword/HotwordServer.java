/*
 * Stand-in for the hotword data-collection server: an HTTP server on 127.0.0.1 (a free port; url()
 * gives what to set as the SDK's key_hotword_url) taking the SDK's upload form (imei, sysVer, model,
 * product, appVer, type, dataInfo, encAesKey, userId). An upload whose encrypted list and key are
 * present and Base64 is kept in uploads and answered {"code":0}; anything else gets {"code":1}.
 */
package hotword;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HotwordServer {

    public static final String PATH = "/datacollect/upload";

    private final HttpServer server;
    /** Accepted uploads, their form fields by name. */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();

    public HotwordServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parse(body);
            boolean accepted = "POST".equals(exchange.getRequestMethod()) && isBase64(form.get("dataInfo"))
                    && isBase64(form.get("encAesKey")) && "1".equals(form.get("type"));
            if (accepted) {
                uploads.add(form);
            }
            byte[] reply = (accepted ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"bad upload\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean isBase64(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            Base64.getMimeDecoder().decode(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
