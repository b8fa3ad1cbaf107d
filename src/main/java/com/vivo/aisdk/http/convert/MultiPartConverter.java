/*
 * Parses a multipart response into a map of named parts, requires its code part to be the string
 * "0", and passes the map to a subclass's doConvert. Exceptions raised while parsing or converting
 * leave as ServerErrorException, AISdkInnerException or IOException, the kinds ConvertCallback
 * maps to error codes.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.decoder.ContentTypeParser;
import com.vivo.aisdk.http.decoder.MultiPartParser;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

public abstract class MultiPartConverter<T> implements IConverter<T> {
    public static final String KEY_CODE = "code";

    @Override
    public T convert(Response response) throws IOException {
        LogUtils.i("response convert ");
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");
            throw new ServerErrorException("server response null!!!");
        }
        ResponseBody responseBody = response.body();
        T t = null;
        try {
            InputStream is = responseBody.byteStream();
            // contentType holds the boundary taken from the Content-Type header. When none is
            // found, the method returns null without reading the stream.
            String contentType = ContentTypeParser.parseBoundary(response.header("Content-Type"));
            if (contentType != null) {
                Map<String, Object> data = MultiPartParser.parse(is, contentType.getBytes());
                // An empty part map also yields null rather than an error.
                if (data.size() == 0) {
                    return t;
                }
                // The cast fails for a non-String value, and the last catch wraps that
                // ClassCastException as ServerErrorException.
                String code = (String) data.get(KEY_CODE);
                if (code == null) {
                    throw new ServerErrorException("Http server error! code is null!");
                }
                if (!"0".equals(code)) {
                    LogUtils.i("Http server error! code == " + code);
                    throw new ServerErrorException("Http server error! code not equals 0");
                }
                t = doConvert(data);
            }
        } catch (AISdkInnerException | ServerErrorException | IOException ase) {
            LogUtils.e("MultiPart Convert error! " + ase.getMessage());
            throw ase;
        } catch (JSONException jse) {
            LogUtils.e("MultiPart Convert error! " + jse.getMessage());
            throw new ServerErrorException("json parse error");
        } catch (Exception ex) {
            LogUtils.e("MultiPart Convert error! " + ex.getMessage());
            throw new ServerErrorException("MultiPart convert error");
        }
        return t;
    }

    public abstract T doConvert(Map<String, Object> data);
}
