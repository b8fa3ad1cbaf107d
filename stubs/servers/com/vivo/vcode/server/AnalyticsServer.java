package com.vivo.vcode.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics collector, on 127.0.0.1 at a free port. The SDK reaches it through
 * its own URL settings (ConfigManager.configUrl, report*Url, uploadUrl; see urlOf).
 * - POST /api/v1/rule/get.do: answers one module config per module id of the request ("mdls",
 *   else the "mid" query), listing the event ids known for that module (allowEvent, or seen in
 *   earlier reports) as switched on, with postType "1" (delayed) unless immediate(eventId).
 * - POST /api/v1/data/report{od,or,pd,pr}: gunzips the body, keeps each event of its "events" with
 *   the path, module id and the body's own fields (did, e, ...), answers {"code":200}.
 * - POST /api/v1/file/upload?fn=name: keeps the bytes, answers a URI under /files/.
 * Every answer has "code":200; a body it cannot read gets 400.
 */
public class AnalyticsServer {

    public final HttpServer server;
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Set<String>> knownEvents = Collections.synchronizedMap(new HashMap<>());
    public final Set<String> immediateEvents = Collections.synchronizedSet(new LinkedHashSet<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String urlOf(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void allowEvent(String moduleId, String eventId) {
        knownEvents.computeIfAbsent(moduleId, k -> new LinkedHashSet<>()).add(eventId);
    }

    public void immediate(String eventId) {
        immediateEvents.add(eventId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(path);
        String answer;
        try {
            if (path.endsWith("/rule/get.do")) {
                answer = config(query.get("mid"), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/v1/data/report")) {
                answer = report(path.substring(path.lastIndexOf('/') + 1), query.get("mid"), body);
            } else if (path.endsWith("/file/upload")) {
                String name = query.get("fn") == null ? "file" + files.size() : query.get("fn");
                files.put(name, body);
                answer = "{\"code\":200,\"data\":\"" + urlOf("/files/" + name) + "\"}";
            } else {
                answer = null;
            }
        } catch (RuntimeException | IOException e) {
            answer = "{\"code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = (answer == null ? "{\"code\":404}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String config(String mid, String body) {
        Set<String> moduleIds = new LinkedHashSet<>();
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (request.has("mdls")) {
            for (JsonElement module : request.getAsJsonArray("mdls")) {
                moduleIds.add(module.getAsJsonObject().get("mid").getAsString());
            }
        }
        if (mid != null) {
            moduleIds.add(mid);
        }
        JsonArray data = new JsonArray();
        for (String moduleId : moduleIds) {
            JsonObject module = new JsonObject();
            module.addProperty("mid", moduleId);
            module.addProperty("pstatus", "1");
            module.addProperty("cstatus", "1");
            JsonArray configs = new JsonArray();
            for (String eventId : new ArrayList<>(knownEvents.getOrDefault(moduleId, Collections.emptySet()))) {
                JsonObject config = new JsonObject();
                config.addProperty("eventId", eventId);
                config.addProperty("postSwitch", "1");
                config.addProperty("postType", immediateEvents.contains(eventId) ? "2" : "1");
                config.addProperty("netType", "1");
                configs.add(config);
            }
            module.add("events", configs);
            data.add(module);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer.toString();
    }

    private String report(String kind, String mid, byte[] body) throws IOException {
        byte[] json = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        JsonObject dto = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : dto.getAsJsonArray("events")) {
            Map<String, String> event = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                event.put(field.getKey(), field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString() : field.getValue().toString());
            }
            event.put("kind", kind);
            event.put("mid", mid);
            for (Map.Entry<String, JsonElement> field : dto.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    event.putIfAbsent(field.getKey(), field.getValue().getAsString());
                }
            }
            events.add(event);
            if (mid != null && event.get("eventId") != null) {
                allowEvent(mid, event.get("eventId"));
            }
        }
        return "{\"code\":200}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
