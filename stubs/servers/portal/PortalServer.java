/*
 * Stand-in for the input method's portal server, on 127.0.0.1 (a free port; url() gives what to
 * set as ime.net.http.HttpConfig.baseUrl). POST bodies are JSON, either flat or with the common
 * parameters under "basicParam"; answers are {"code":0,"msg":..,"data":..}. What it answers comes
 * from what it is sent and what it stores:
 * - the user's lexicon (user/uploadUserVocaString, user/getUserVocaFile: a file encrypted with the
 *   file key, user/clearUserData), settings (user/uploadUserSetting, user/getUserSetting) and
 *   profile (user/getUserInfo, from profile());
 * - uploads kept for a test to read (badcase/upload, user/uploadContactPerson,
 *   user/uploadMemoryWord);
 * - files (file/getFileInfo by type and newer versionCode, file/getSingleWordFile,
 *   file/getLBSFile by location), served under files/;
 * - memes by tab with offset and limit (emoticons/getEmoticonsByTabId: list and hasNext), translations word by word
 *   from a dictionary (translate/text), pictures by prompt with img_idx and img_num (GET
 *   sticker/realtime/query);
 * - any other path answers the data put() for it (clientFunc/getConfig, operationConfig/getList,
 *   emoticons/getAllTabData, extra/contentUpdateTime, commonPhrase/info, gameScene/list,
 *   gameScene/phrases, ...) under code 0, or the code set by code(); a path with nothing stored
 *   answers 404.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PortalServer {
    public final HttpServer server;
    private final byte[] fileKey;
    private final Map<String, Object> contents = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lexicons = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    private final List<JSONObject> wordFiles = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> singleWordFiles = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> lbsFiles = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, List<Object>> memes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> dictionaries = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pictures = new ConcurrentHashMap<>();
    /** Every request's path (without leading or doubled slashes) and body, in order. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();

    /** fileKey: the 16-byte AES key the app decrypts downloaded lexicon files with. */
    public PortalServer(byte[] fileKey) throws IOException {
        this.fileKey = fileKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The data a path answers when it has no rule of its own. */
    public void put(String path, Object data) {
        contents.put(path, data);
    }

    /** The code a put() path answers with from now on, as the server refuses a request (not 0). */
    public void code(String path, int code) {
        codes.put(path, code);
    }

    public void profile(String openId, String nickName, String avatarUrl) throws JSONException {
        profiles.put(String.valueOf(openId), new JSONObject().put("nickName", nickName).put("avatarUrl", avatarUrl));
    }

    /** A word-list file of a type (file/getFileInfo) at a version. */
    public void wordFile(int type, int versionCode, String name, byte[] content) throws JSONException {
        wordFiles.add(file(name, content).put("type", type).put("versionCode", versionCode));
    }

    public void singleWordFile(String name, byte[] content) throws JSONException {
        singleWordFiles.add(file(name, content));
    }

    public void lbsFile(int type, String location, String locationCode, String name, byte[] content) throws JSONException {
        lbsFiles.add(file(name, content).put("type", type).put("location", location).put("locationCode", locationCode).put("isOffline", 0));
    }

    public void meme(String tabId, Object meme) {
        memes.computeIfAbsent(tabId, k -> Collections.synchronizedList(new ArrayList<>())).add(meme);
    }

    /** A translation of one word for a language pair such as "zh-en". */
    public void translation(String type, String word, String translated) {
        dictionaries.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(word, translated);
    }

    public void picture(String prompt, String name, byte[] content) {
        files.put(name, content);
        pictures.computeIfAbsent(prompt, k -> Collections.synchronizedList(new ArrayList<>())).add(name);
    }

    /** The bodies posted to a path, in order. */
    public List<JSONObject> posted(String path) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                out.add(request[1].isEmpty() ? new JSONObject() : new JSONObject(request[1]));
            }
        }
        return out;
    }

    private JSONObject file(String name, byte[] content) throws JSONException {
        files.put(name, content);
        return new JSONObject().put("fileUrl", url("files/" + name)).put("fileMd5", md5(content))
                .put("fileMD5", md5(content)).put("fileSize", content.length);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (JSONException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        // The raw target: a doubled slash (baseUrl + "/path") would otherwise parse as an authority.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceFirst("^/", "");
        if (path.startsWith("files/")) {
            byte[] content = files.get(path.substring("files/".length()));
            send(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new String[]{path, body});
        JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        if ("GET".equals(exchange.getRequestMethod())) {
            request = query(exchange.getRequestURI().getRawQuery());
        }
        JSONObject basic = request.optJSONObject("basicParam") != null ? request.optJSONObject("basicParam") : request;
        String user = String.valueOf(basic.opt("open_id"));
        Object data;
        switch (path) {
            case "user/uploadUserVocaString":
                lexicons.put(user, new JSONObject().put("voca", request.optString("vocaJsonString"))
                        .put("imei", basic.optString("vaid", basic.optString("imei"))));
                data = null;
                break;
            case "user/getUserVocaFile": {
                JSONObject lexicon = lexicons.get(user);
                data = new JSONObject();
                if (lexicon != null) {
                    String name = "voca-" + md5(user.getBytes(StandardCharsets.UTF_8));
                    byte[] encrypted = encrypt(lexicon.getString("voca").getBytes(StandardCharsets.UTF_8));
                    files.put(name, encrypted);
                    data = new JSONObject().put("fileUrl", url("files/" + name)).put("fileMd5", md5(encrypted))
                            .put("lastUploadImei", lexicon.getString("imei"));
                }
                break;
            }
            case "user/clearUserData":
                lexicons.remove(user);
                settings.remove(user);
                data = null;
                break;
            case "user/uploadUserSetting":
                settings.put(user, request);
                data = null;
                break;
            case "user/getUserSetting":
                data = settings.containsKey(user) ? settings.get(user) : new JSONObject();
                break;
            case "user/getUserInfo":
                if (!profiles.containsKey(user)) {
                    answer(exchange, 1, "no such user", null);
                    return;
                }
                data = profiles.get(user);
                break;
            case "badcase/upload":
            case "user/uploadContactPerson":
            case "user/uploadMemoryWord":
                data = null;
                break;
            case "file/getFileInfo": {
                int type = request.optInt("type");
                int version = request.optInt("versionCode");
                JSONArray list = new JSONArray();
                int latest = version;
                synchronized (wordFiles) {
                    for (JSONObject file : wordFiles) {
                        if (file.getInt("type") == type && file.getInt("versionCode") > version) {
                            list.put(file);
                            latest = Math.max(latest, file.getInt("versionCode"));
                        }
                    }
                }
                data = new JSONObject().put("fullAmount", version == 0 ? 1 : 0).put("versionCode", latest).put("fileInfoVoList", list);
                break;
            }
            case "file/getSingleWordFile":
                data = new JSONArray(singleWordFiles);
                break;
            case "file/getLBSFile": {
                JSONArray list = new JSONArray();
                JSONArray asked = request.optJSONArray("locationList");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject location = asked.getJSONObject(i);
                    synchronized (lbsFiles) {
                        for (JSONObject file : lbsFiles) {
                            if (file.getString("locationCode").equals(location.optString("locationCode"))
                                    || file.getString("location").equals(location.optString("location"))) {
                                list.put(file);
                            }
                        }
                    }
                }
                data = list;
                break;
            }
            case "emoticons/getEmoticonsByTabId": {
                List<Object> tab = memes.getOrDefault(request.optString("tabId"), Collections.emptyList());
                int from = Math.min(request.optInt("offset"), tab.size());
                int to = request.optInt("limit") > 0 ? Math.min(tab.size(), from + request.optInt("limit")) : tab.size();
                data = new JSONObject().put("list", new JSONArray(tab.subList(from, to))).put("hasNext", to < tab.size());
                break;
            }
            case "translate/text": {
                String text = request.optString("text");
                for (Map.Entry<String, String> word : dictionaries.getOrDefault(request.optString("type"), new HashMap<>()).entrySet()) {
                    text = text.replace(word.getKey(), word.getValue());
                }
                data = new JSONObject().put("result", text);
                break;
            }
            case "sticker/realtime/query": {
                List<String> names = pictures.getOrDefault(request.optString("prompt"), Collections.emptyList());
                int from = Math.min(request.optInt("img_idx"), names.size());
                int to = Math.min(names.size(), from + Math.max(request.optInt("img_num", 1), 1));
                JSONArray list = new JSONArray();
                for (String name : names.subList(from, to)) {
                    list.put(new JSONObject().put("type", "url").put("img", url("files/" + name))
                            .put("fmt", name.substring(name.lastIndexOf('.') + 1)).put("fig_uuid", md5(name.getBytes(StandardCharsets.UTF_8))).put("source", 1));
                }
                JSONObject answer = new JSONObject().put("code", 0).put("msg", "success").put("version", 1)
                        .put("img_idx", to).put("img_total", names.size()).put("sid", request.optString("sid")).put("img_list", list);
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                if (!contents.containsKey(path)) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                data = contents.get(path);
                if (codes.getOrDefault(path, 0) != 0) {
                    answer(exchange, codes.get(path), "refused", data);
                    return;
                }
                break;
        }
        answer(exchange, 0, "success", data);
    }

    private void answer(HttpExchange exchange, int code, String msg, Object data) throws IOException, JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject query(String raw) throws JSONException {
        JSONObject out = new JSONObject();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
