/*
 * HTTP request that sends one file's raw bytes to the configured upload URL and parses the reply
 * as JSON for FileUploader. The file name travels in the fn query parameter, and the body is sent
 * as-is with encryption and compression switched off.
 */
package com.vivo.vcodeimpl.upload;

import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.http.AbstractHttpRequest;
import com.vivo.vcodeimpl.http.JsonResponseParser;
import com.vivo.vcodeimpl.http.RequestConfig;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request for upload file
 *
 */

public class FileUploadRequest extends AbstractHttpRequest<JSONObject> {
    public String fileName;
    public byte[] body;

    public FileUploadRequest(String moduleId, byte[] fileData, String fileName, ResponseCallback<JSONObject> callback) {
        super(moduleId, callback, 15000, 0);
        this.body = fileData;
        this.fileName = fileName;
    }

    @Override
    public RequestConfig buildConfig() {
        String url;
        try {
            // The name is URL-encoded as UTF-8 so characters such as spaces or & don't break the
            // query string; the unencoded fallback runs only if UTF-8 is reported as unsupported.
            url = ConfigManager.uploadUrl.concat("?fn=").concat(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            url = ConfigManager.uploadUrl.concat("?fn=").concat(fileName);
        }
        return new RequestConfig.RequestConfigBuilder().setAppId("application/octet-stream").setUrl(url)
                .setEncrypt(false).setCompress(false).build();
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public ResponseParser<JSONObject> createParser() {
        return new JsonResponseParser();
    }


    @Override
    public int getRequestType() {
        return 3;
    }
}
