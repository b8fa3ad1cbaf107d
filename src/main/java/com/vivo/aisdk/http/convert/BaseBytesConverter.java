/*
 * Turns an HTTP response into its raw body bytes. Only status 200 is accepted, and a missing body
 * or any other status fails with ServerErrorException. The whole body is buffered in memory and
 * checked against the declared length.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import java.io.IOException;

public class BaseBytesConverter implements IConverter<byte[]> {

    @Override
    public byte[] convert(Response response) throws IOException {
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");
            throw new ServerErrorException("server response null!!!");
        }
        int code = response.code();
        LogUtils.i("server response is " + code);
        // Only exactly 200 passes, so 204 or 206 are also reported as server errors.
        if (code != 200) {
            throw new ServerErrorException("something wrong happened in server.");
        }
        ResponseBody body = response.body();
        if (body == null) {
            LogUtils.i("Http server error! plz check server!");
            throw new ServerErrorException("something wrong happened in server.");
        }
        long contentLength = body.contentLength();
        // A declared length above Integer.MAX_VALUE cannot fit in one byte array.
        if (contentLength > 2147483647L) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        } else {
            byte[] bytes = null;
            try (BufferedSource source = body.source()) {
                bytes = source.readByteArray();
            }
            // OkHttp reports -1 when the length is unknown, so any read length is accepted then. A
            // declared 10 with 8 bytes read fails here.
            if (contentLength == -1L || contentLength == bytes.length) {
                return bytes;
            } else {
                throw new IOException("Content-Length (" + contentLength + ") and stream length (" + bytes.length
                        + ") disagree");
            }
        }
    }

}
