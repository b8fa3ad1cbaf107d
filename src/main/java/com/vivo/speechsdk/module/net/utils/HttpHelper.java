/*
 * Converts between the SDK's Req/Resp types and OkHttp's Request/Response. toOkRequest builds a
 * multipart form for a ReqMultiBody, a plain body otherwise, and copies the headers; toResp reads
 * the whole response body into memory through toRespBody and copies status, message and headers.
 */
package com.vivo.speechsdk.module.net.utils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;
import com.vivo.speechsdk.module.net.http.MultiRequestBody;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public final class HttpHelper {

  public final static String TAG = "HttpHelper";

  public static Request toOkRequest(Req req) {
    /*
    请求体
     */
    RequestBody requestBody = null;
    ReqBody body = req.body();

    if (body != null) {
      if (body instanceof ReqMultiBody) {
        ReqMultiBody mediaBody = (ReqMultiBody) body;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The single form part is named "file" and streams its block from disk through
        // MultiRequestBody.
        RequestBody fileBody = new MultiRequestBody(mediaBody, mediaBody.mContentType);
        builder.addFormDataPart("file", mediaBody.getFileName(), fileBody);
        requestBody = builder.build();
      } else {
        requestBody = RequestBody.create(MediaType.parse(body.mContentType),
            req.body().mContent);
      }
    }

    Request.Builder requestBuilder = new Request.Builder();

    requestBuilder.url(req.url());

    // Without a body the method stays at OkHttp's default GET whatever req.method() says; with
    // one, OkHttp rejects GET or HEAD with IllegalArgumentException.
    if (requestBody != null) {
      requestBuilder.method(req.method(), requestBody);
    }

    // addHeader keeps repeated names instead of replacing them; req.headers() must not be null.
    for (Map.Entry<String, String> stringStringEntry : req.headers().entrySet()) {
      String value = stringStringEntry.getValue();
      String key = stringStringEntry.getKey();
      requestBuilder.addHeader(key, value);
    }

    Request request = requestBuilder.build();

    return request;
  }


  public static RespBody toRespBody(ResponseBody responseBody) {
    String bodyStr = null;
    byte[] bodyBytes = new byte[0];
    MediaType mediaType = responseBody.contentType();
    try {
      // bytes() reads the body fully and closes it, so the whole payload is held in memory and the
      // body cannot be read again.
      bodyBytes = responseBody.bytes();
      Charset utf8 = Charset.forName("UTF-8");
      // The charset comes from the Content-Type parameter when present, otherwise UTF-8; for
      // example text/plain; charset=ISO-8859-1 decodes as ISO-8859-1.
      bodyStr = new String(bodyBytes, mediaType != null ? mediaType.charset(utf8) : utf8);
    } catch (IOException e) {
      // On a read failure the body becomes empty bytes with a null string, while contentLength
      // still reports the header value, which is -1 when unknown.
      Logger.exception(TAG, "bodyStr", e);
    }

    return new RespBody.Builder()
        .byteStream(new ByteArrayInputStream(bodyBytes))
        .contentLength(responseBody.contentLength())
        .contentType(mediaType != null ? mediaType.toString() : null)
        .string(bodyStr)
        .build();
  }

  public static Resp toResp(Req req, Response response) {
    RespBody body = toRespBody(response.body());

    Resp.Builder builder = new Resp.Builder();
    builder.body(body);
    builder.code(response.code());
    builder.message(response.message());
    builder.request(req);

    Headers headers = response.headers();

    // The index loop keeps every header in order, including repeated names.
    for (int i = 0; i < headers.size(); i++) {
      builder.header(headers.name(i), headers.value(i));
    }

    return builder.build();
  }
}
