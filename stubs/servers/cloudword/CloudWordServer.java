/*
 * Stand-in for the cloud-candidate server: a WebSocket server on 127.0.0.1 (a free port; url()
 * gives what to set as ime.net.http.WebSocketConfig.serverUrl). Each connection is sent the
 * "started" text frame with a fresh 16-character AES key; binary frames are AES/ECB requests
 * (PbCloudWordRequest.CloudRequest) and are answered with an AES/ECB CloudResponse: the words of
 * the given word list whose pinyin (pinyin4j, as the pinyin engine stand-in reads them) is the
 * query's letters (on the nine-key board, board_type "09", the digits of those letters), whole
 * matches first, then longer words that start with them.
 */
package cloudword;

import com.vivo.ai.ime.operation.pb.PbCloudWordRequest;
import com.vivo.ai.ime.operation.pb.PbCloudWordResponse;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CloudWordServer extends WebSocketServer {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final CountDownLatch started = new CountDownLatch(1);
    private final SecureRandom random = new SecureRandom();
    private final Map<WebSocket, byte[]> keys = new ConcurrentHashMap<>();
    /** Each word and its pinyin syllables, in the word list's order. */
    private final List<String[]> words = new ArrayList<>();
    /** The query codes asked, in order. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    /** wordList: words separated by spaces, most frequent first. */
    public CloudWordServer(String wordList) throws Exception {
        super(new InetSocketAddress("127.0.0.1", 0));
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (String word : wordList.trim().split("\\s+")) {
            StringBuilder pinyin = new StringBuilder();
            for (char c : word.toCharArray()) {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (readings == null || readings.length == 0) {
                    pinyin = null;
                    break;
                }
                pinyin.append(pinyin.length() > 0 ? "'" : "").append(readings[0]);
            }
            if (pinyin != null) {
                words.add(new String[]{word, pinyin.toString()});
            }
        }
        setReuseAddr(true);
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("cloud word server did not start");
        }
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/ai_ime_server/v2";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        keys.put(conn, key.toString().getBytes(StandardCharsets.UTF_8));
        conn.send("{\"action\":\"started\",\"sid\":\"" + UUID.randomUUID() + "\",\"data\":\"" + key + "\"}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] key = keys.get(conn);
        byte[] body = new byte[message.remaining()];
        message.get(body);
        try {
            PbCloudWordRequest.CloudRequest request = PbCloudWordRequest.CloudRequest.parseFrom(crypt(Cipher.DECRYPT_MODE, key, body));
            queries.add(request.getQueryCode());
            conn.send(crypt(Cipher.ENCRYPT_MODE, key, answer(request).toByteArray()));
        } catch (Exception e) {
            PbCloudWordResponse.CloudResponse error = PbCloudWordResponse.CloudResponse.newBuilder()
                    .setAction("error").setErrorCode(1).setErrorMsg(String.valueOf(e)).build();
            try {
                conn.send(crypt(Cipher.ENCRYPT_MODE, key, error.toByteArray()));
            } catch (Exception ignored) {
                conn.close();
            }
        }
    }

    private PbCloudWordResponse.CloudResponse answer(PbCloudWordRequest.CloudRequest request) {
        String letters = request.getQueryCode().replace("'", "");
        boolean nineKey = "09".equals(request.getBoardType());
        PbCloudWordResponse.CloudResponse.Builder response = PbCloudWordResponse.CloudResponse.newBuilder()
                .setAction("result").setQuery(request.getQueryCode()).setSid(UUID.randomUUID().toString());
        List<String[]> whole = new ArrayList<>();
        List<String[]> longer = new ArrayList<>();
        for (String[] word : words) {
            String plain = nineKey ? digits(word[1].replace("'", "")) : word[1].replace("'", "");
            if (plain.equals(letters)) {
                whole.add(word);
            } else if (!letters.isEmpty() && plain.startsWith(letters)) {
                longer.add(word);
            }
        }
        whole.addAll(longer);
        float weight = 1f;
        for (String[] word : whole) {
            response.addText(word[0]).addCorrectQuery(word[1]).addSource(3).addWeight(weight);
            weight /= 2;
        }
        return response.build();
    }

    /** The nine-key board's digit of each letter: abc 2, def 3, ... wxyz 9. */
    private static String digits(String letters) {
        StringBuilder out = new StringBuilder();
        for (char c : letters.toCharArray()) {
            out.append("22233344455566677778889999".charAt(c - 'a'));
        }
        return out.toString();
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        keys.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
