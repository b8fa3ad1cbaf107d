package com.vivo.aisdk.http.decoder;

import java.util.Iterator;

/**
 * The headers of one part of a multipart body.
 */
public interface ResourceAttributeReader {
    String getHeader(String name);

    Iterator<String> getHeaders(String name);

    Iterator<String> getHeaderNames();
}
