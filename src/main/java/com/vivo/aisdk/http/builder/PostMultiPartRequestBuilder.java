/*
 * Builds a multipart/form-data POST from mMultiParams, choosing each part's shape by the value's
 * runtime type; params() from the base class is not read here.
 */
package com.vivo.aisdk.http.builder;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;

/**
 * RequestBuilder for HttpPost with MultiPart Form Data.
 */
public class PostMultiPartRequestBuilder extends BaseRequestBuilder<PostMultiPartRequestBuilder> {

    public Map<String, Object> mMultiParams;

    public PostMultiPartRequestBuilder multiParams(Map<String, Object> multiParams) {
        mMultiParams = multiParams;
        return this;
    }

    @Override
    public Request doBuildRequest() {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // With a null or empty map no part is added, and MultipartBody.Builder.build() below
        // throws IllegalStateException, since OkHttp needs at least one part.
        multipartBuilder.setType(MultipartBody.FORM);

        // Parts are added in the map's iteration order.
        if (mMultiParams != null) {
            for (Map.Entry<String, Object> entry : mMultiParams.entrySet()) {
                String parameterName = entry.getKey();
                Object parameterValue = entry.getValue();
                if (parameterValue instanceof String) {
                    String value = (String) parameterValue;
                    // Plain text fields carry no filename and no content type.
                    multipartBuilder.addPart(MultipartBody.Part.createFormData(
                            parameterName, null,
                            RequestBody.create(null, value)));
                } else if (parameterValue instanceof File) {
                    File value = (File) parameterValue;
                    // Files are always labeled image/jpeg and sent under their own file name,
                    // whatever their real content.
                    RequestBody fileBody = RequestBody.create(
                            MediaType.parse("image/jpeg"), value);
                    multipartBuilder.addFormDataPart(parameterName, value.getName(), fileBody);
                } else if (parameterValue instanceof byte[]) {
                    byte[] value = (byte[]) parameterValue;
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"),
                            value);
                    // Raw bytes have no name of their own, so the fixed filename image.jpg is
                    // used.
                    multipartBuilder.addFormDataPart(parameterName, "image.jpg", body);
                } else if (parameterValue instanceof String[]) {
                    String[] values = (String[]) parameterValue;
                    // Each array element becomes a separate part under the same field name, so
                    // {tags: ["a","b"]} yields two tags parts; values of any other type are
                    // skipped.
                    for (int i = 0; i < values.length; i++) {
                        multipartBuilder.addPart(MultipartBody.Part.createFormData(
                                parameterName, null,
                                RequestBody.create(null, values[i])));
                    }
                }
            }
        }

        RequestBody requestBody = multipartBuilder.build();
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(Object.class, mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        return builder.url(mUrl).method("POST", requestBody).build();
    }
}
