package com.vivo.speechsdk.module.net.utils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;
import com.vivo.speechsdk.module.net.http.MultiRequestBody;

import g.A;
import g.D;
import g.E;
import g.J;
import g.N;
import g.O;
import g.Q;

import java.io.IOException;
import java.util.Map;

public final class HttpHelper {

  public final static String TAG = "HttpHelper";

  /**
   * req.method() is applied only together with a body. req.headers() must not be null.
   */
  public static J toOkRequest(Req req) {
    /*
    请求体
     */
    N requestBody = null;
    ReqBody body = req.body();

    if (body != null) {
      // A ReqMultiBody is sent as multipart with one "file" part, and MultiRequestBody reads that
      // part's block from disk at write time. Other bodies are sent from mContent in memory.
      if (body instanceof ReqMultiBody) {
        ReqMultiBody mediaBody = (ReqMultiBody) body;
        E.a_2 builder = new E.a_2();
        builder.a(E.b);
        N fileBody = new MultiRequestBody(mediaBody, mediaBody.mContentType);
        builder.a("file", mediaBody.getFileName(), fileBody);
        requestBody = builder.a();
      } else {
        requestBody = N.create(D.a(body.mContentType),
            req.body().mContent);
      }
    }

    J.a_2 requestBuilder = new J.a_2();

    requestBuilder.a(req.url());

    if (requestBody != null) {
      requestBuilder.a(req.method(), requestBody);
    }

    for (Map.Entry<String, String> stringStringEntry : req.headers().entrySet()) {
      String value = stringStringEntry.getValue();
      String key = stringStringEntry.getKey();
      requestBuilder.c_4.a(key, value);
    }

    J request = requestBuilder.a();

    return request;
  }


  /**
   * If reading the text fails, it is logged and string stays null. The byte stream, length and
   * type are still taken from the same body afterwards.
   */
  public static RespBody toRespBody(Q responseBody) {
    String bodyStr = null;
    try {
      bodyStr = responseBody.o();
    } catch (IOException e) {
      Logger.exception(TAG, "bodyStr", e);
    }

    return new RespBody.Builder()
        .byteStream(responseBody.d().n())
        .contentLength(responseBody.b())
        .contentType(responseBody.c().c_4)
        .string(bodyStr)
        .build();
  }

  /**
   * Copies status, message, every header in order and the converted body.
   */
  public static Resp toResp(Req req, O response) {
    RespBody body = toRespBody(response.g);

    Resp.Builder builder = new Resp.Builder();
    builder.body(body);
    builder.code(response.c_4);
    builder.message(response.d);
    builder.request(req);

    A headers = response.f;

    for (int i = 0; i < headers.b(); i++) {
      builder.header(headers.a(i), headers.b(i));
    }

    return builder.build();
  }
}
