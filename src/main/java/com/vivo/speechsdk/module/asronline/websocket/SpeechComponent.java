package com.vivo.speechsdk.module.asronline.websocket;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online ASR protocol's two client texts: the connection url and the session's start frame.
 * After the start frame the client streams binary audio (opus or 16-bit pcm, as "audio_format"
 * says) and ends it with the binary frame "--end--"; the server answers "started", then "result"
 * frames echoing request_id, or "error".
 */
public final class SpeechComponent {

    private SpeechComponent() {
    }

    /**
     * key_websocket_host with the caller's identity as query, e.g.
     * "wss://host/asr/v2?appid=A&user_id=U&package=P&sdk_version=5.0.0.2".
     */
    public static String buildUrl(Bundle bundle) {
        Uri.Builder builder = Uri.parse(bundle.getString("key_websocket_host", "")).buildUpon();
        appendParam(builder, "appid", bundle.getString("key_appid"));
        appendParam(builder, "business_name", bundle.getString("key_business_name"));
        appendParam(builder, "user_id", bundle.getString("key_user_id"));
        appendParam(builder, "package", bundle.getString("key_package"));
        appendParam(builder, "sdk_version", bundle.getString("key_sdk_version"));
        appendParam(builder, "client_version", bundle.getString("key_client_version"));
        appendParam(builder, "model", bundle.getString("key_model"));
        appendParam(builder, "system_version", bundle.getString("key_system_version"));
        return builder.build().toString();
    }

    private static void appendParam(Uri.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            builder.appendQueryParameter(name, value);
        }
    }

    /**
     * The text frame that opens a session on the connection, with the request's settings.
     */
    public static String buildStartProtocol(Bundle bundle) {
        JSONObject start = new JSONObject();
        try {
            start.put("action", "start");
            start.put("request_id", bundle.getString("key_request_id", ""));
            start.put("request_mode", bundle.getInt("key_request_mode", 1));
            start.put("audio_format", bundle.getString("key_audio_stream_type", "opus"));
            start.put("sample_rate", bundle.getInt("key_sample_rate", 16000));
            start.put("punctuation", bundle.getInt("key_punctuation", 1));
            start.put("vad_enable", bundle.getBoolean("key_vad_enable", true));
            start.put("vad_front_time", bundle.getInt("key_vad_front_time", 5000));
            start.put("vad_end_time", bundle.getInt("key_vad_end_time", 1000));
            start.put("chinese_to_digital", bundle.getBoolean("key_chinese_to_digital", true));
            start.put("traditional_cn", bundle.getBoolean("key_traditional_cn", false));
            String businessInfo = bundle.getString("key_business_info");
            if (businessInfo != null) {
                start.put("business_info", new JSONObject(businessInfo));
            }
        } catch (JSONException e) {
            // only a malformed business_info gets here; the frame goes without it
        }
        return start.toString();
    }
}
