/*
 * Uploads a user hotword list. upload checks the bundle and queues a HotwordUploadTask, whose
 * thread runs uploadHotwords to remove duplicates, filter, cap and sort the words into a JSON
 * array. The list and a success flag are kept in SharedPrefsUtil, so an unchanged list that
 * already uploaded is reported as a success without a request. Otherwise the JSON is
 * hybrid-encrypted with a fixed RSA public key, packed with device fields into a form body and
 * posted through the Net component's HTTP client, and HotwordCallback handles the reply.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.SharedPrefsUtil;
import com.vivo.speechsdk.crypto.rsa.EncryptedPayload;
import com.vivo.speechsdk.crypto.rsa.HybridCipher;
import com.vivo.speechsdk.crypto.rsa.RsaUtils;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class HotwordUploader {

    public static final String TAG = "HotwordService";

    /**
     * buildParams fills the eight placeholders in this order, each one URL-encoded; type is fixed
     * at 1.
     */
    public static final String PARAMS_FORMAT = "imei=%s&sysVer=%s&model=%s&product=%s&appVer=%s&type=1&dataInfo=%s&encAesKey=%s&userId=%s";

    /**
     * Preference keys for the last stored list JSON and for its upload flag, which is reset to
     * false before every request.
     */
    public static final String KEY_HOT_WORD = "hot_word";

    public static final String KEY_HOT_WORD_RESULT = "hot_word_result";

    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    public static final String UPLOAD_URL = "https://hotword.example/datacollect/upload";

    public static final int MAX_HOTWORD_COUNT = 2000;

    public static final int MAX_HOTWORD_LENGTH = 15;

    public static final String KEY_CODE = "code";

    /**
     * Both are set by upload on the caller's thread and read later on the executor thread.
     */
    public UpdateHotwordListener listener;

    public Bundle params;

    /**
     * These static bridges, along with runUpload and notifyUploadError, let other classes in the
     * package reach this instance's listener and private methods.
     */
    public static UpdateHotwordListener getListener(HotwordUploader uploader) {
        return uploader.listener;
    }

    public static String urlEncode(String str) {
        // A null or empty value becomes "", so a missing bundle key leaves an empty field in the
        // form body.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
            StringBuilder sb = new StringBuilder("UnsupportedEncoding  | ");
            sb.append(str == null ? "null" : str);
            Logger.error(TAG, sb.toString());
            return str;
        }
    }

    public final void upload(Bundle bundle, UpdateHotwordListener updateHotwordListener) {
        if (bundle != null) {
            StringBuilder sb = new StringBuilder("bundle | ");
            sb.append(bundle.toString());
            Logger.verbose(TAG, sb.toString());
            String[] stringArray = bundle.getStringArray("key_hotword_content");
            // A null bundle or a missing or empty array returns without any callback to the
            // listener.
            if (stringArray != null && stringArray.length != 0) {
                this.listener = updateHotwordListener;
                this.params = bundle;
                ExecutorManager.getInstance().execute(new HotwordUploadTask(this, stringArray));
            }
        }
    }

    private void uploadHotwords(String[] hotwords) {
        // The HashSet removes duplicates but loses order; the later sort makes the same set of
        // words always yield the same JSON, e.g. ["b","a","b"] gives ["a","b"].
        ArrayList<String> list = new ArrayList<>(Arrays.asList(hotwords));
        HashSet<String> set = new HashSet<>(list);
        List<String> uniqueList = new ArrayList<>(set);
        Iterator<String> iterator = uniqueList.iterator();
        while (iterator.hasNext()) {
            String word = iterator.next();
            // drop empty and over-long hotwords
            if (TextUtils.isEmpty(word) || word.length() > MAX_HOTWORD_LENGTH) {
                // A word of exactly 15 characters is kept; one of 16 is removed.
                iterator.remove();
            }
        }
        // The cap is applied before sorting, so when there are more than 2000 words the kept ones
        // follow HashSet iteration order, not the alphabet.
        if (uniqueList.size() > MAX_HOTWORD_COUNT) {
            uniqueList.subList(MAX_HOTWORD_COUNT, uniqueList.size()).clear();
        }
        String[] sorted = uniqueList.toArray(new String[0]);
        Arrays.sort(sorted);
        String content;
        try {
            content = new JSONArray(sorted).toString();
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException");
            content = "";
        }
        // An empty list still serialises to "[]", so error 30301 comes only when building the
        // JSONArray throws.
        if (TextUtils.isEmpty(content)) {
            UpdateHotwordListener listener = this.listener;
            if (listener != null) {
                listener.onError(30301, null);
            }
            return;
        }
        // A changed list is stored before the request, so if its upload fails the same list is
        // stored with a false flag and the next call with it tries again.
        if (content.equals(SharedPrefsUtil.getInstance().getString(KEY_HOT_WORD))) {
            // the same list was stored before; skip the upload if it already succeeded
            if (SharedPrefsUtil.getInstance().getBoolean(KEY_HOT_WORD_RESULT)) {
                UpdateHotwordListener listener = this.listener;
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        } else {
            SharedPrefsUtil.getInstance().putString(KEY_HOT_WORD, content);
        }
        SharedPrefsUtil.getInstance().putBoolean(KEY_HOT_WORD_RESULT, false);
        ReqBody body = new ReqBody(CONTENT_TYPE, buildParams(content));
        // key_hotword_url (an SDK extra) points the upload at another host, e.g. a local server.
        Req req = new Req.Builder().url(params.getString("key_hotword_url", UPLOAD_URL)).post(body).build();
        ((INetFactory) ModuleManager.getInstance().getComponent("Net")).createHttpClient().request(req, new HotwordCallback(this));
    }

    private String buildParams(String content) {
        if (content != null) {
            // Hybrid encryption takes the JSON as bytes in the platform default charset and
            // returns the encrypted data and the encrypted key, which become dataInfo and
            // encAesKey.
            PublicKey key = RsaUtils.readPublicKey(Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczHSImsT7UywQemtIMOxX56Cq1gL3ubM43xDywXt0/DCPXbh8hVEA47fKNQDQpfgBw+wMq/SJFgy6vGcDZPW3bR7TW1qg8rwVAEn1YMY5U63tS/5ObOfQ68L7kpRTAOL+ooFtM6835r90uEPFkXPxbYpTprWjz35GxrHRf48x4wIDAQAB",
                    Base64.NO_WRAP));
            EncryptedPayload payload = HybridCipher.hybridEncrypt(content.getBytes(), key);
            // Base64.DEFAULT can insert line breaks and uses '+', '/' and '=', all of which
            // urlEncode turns into percent escapes.
            String dataInfo = Base64.encodeToString(payload.getData(), Base64.DEFAULT);
            String encAesKey = Base64.encodeToString(payload.getEncryptedKey(), Base64.DEFAULT);
            String userId = params.getString("key_user_id");
            String imei = params.getString("key_imei");
            String model = params.getString("key_model");
            String systemVersion = params.getString("key_system_version");
            String clientVersion = params.getString("key_client_version");
            String product = params.getString("key_product");
            return String.format(PARAMS_FORMAT,
                    urlEncode(imei), urlEncode(systemVersion), urlEncode(model), urlEncode(product),
                    urlEncode(clientVersion), urlEncode(dataInfo), urlEncode(encAesKey), urlEncode(userId));
        }
        // Reached only for null content, which uploadHotwords never passes.
        return null;
    }

    private void notifyError() {
        UpdateHotwordListener listener = this.listener;
        if (listener != null) {
            // 30300 is the generic upload failure, reached from outside through notifyUploadError.
            listener.onError(30300, null);
        }
    }

    public static void runUpload(HotwordUploader uploader, String[] hotwords) {
        uploader.uploadHotwords(hotwords);
    }

    public static void notifyUploadError(HotwordUploader uploader) {
        uploader.notifyError();
    }
}
