/*
 * Stand-in for the offline voice model's plugin server, on 127.0.0.1 (a free port; url() gives what
 * to set as the system property ime.voice.plugin.url). POST /pluginUpgrade takes the app's JSON
 * (pluginVersionCode: the model it has) and answers {"retcode":0,"data":{fileSize,versionCode,
 * versionName,fileMd5,downloadUrl}} while the model it is given is newer, {"retcode":0} with no data
 * (no new package) otherwise.
 * The package is a zip made here of manifest.json (versionCode, versionName) and the model files,
 * served at downloadUrl (GET /voice/model.zip, query ignored). Every request is kept in requests.
 */
package voicemodel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ModelServer {
    public final HttpServer server;
    public final int versionCode;
    public final String versionName;
    public final byte[] zip;
    /** Each request as {path with query, body}, in order. */
    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());

    /** files: the model's files by name, zipped under model/ beside manifest.json. */
    public ModelServer(int versionCode, String versionName, Map<String, byte[]> files) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            zos.putNextEntry(new ZipEntry("manifest.json"));
            zos.write(("{\"versionCode\":" + versionCode + ",\"versionName\":" + JSONObject.quote(versionName) + "}")
                    .getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zos.putNextEntry(new ZipEntry("model/" + f.getKey()));
                zos.write(f.getValue());
                zos.closeEntry();
            }
        }
        zip = out.toByteArray();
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

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(new String[]{ex.getRequestURI().toString(), body});
        if (path.equals("/pluginUpgrade") && "POST".equals(ex.getRequestMethod())) {
            send(ex, 200, "application/json", upgradeReply(body).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/voice/model.zip")) {
            send(ex, 200, "application/zip", zip);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private String upgradeReply(String body) throws IOException {
        try {
            JSONObject reply = new JSONObject();
            JSONObject asked = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (asked.optInt("pluginVersionCode", 0) < versionCode) {
                reply.put("retcode", 0).put("data", new JSONObject()
                        .put("fileSize", zip.length)
                        .put("versionCode", versionCode)
                        .put("versionName", versionName)
                        .put("fileMd5", md5(zip))
                        .put("downloadUrl", url("voice/model.zip?name=model")));
            } else {
                reply.put("retcode", 0);
            }
            return reply.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
