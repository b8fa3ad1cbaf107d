/*
 * Contract that turns an OkHttp response into a typed result.
 */
package com.vivo.aisdk.http.convert;

import okhttp3.Response;

import java.io.IOException;

public interface IConverter<T> {
    T convert(Response response) throws IOException;
}
