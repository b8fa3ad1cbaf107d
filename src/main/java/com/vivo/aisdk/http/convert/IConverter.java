package com.vivo.aisdk.http.convert;

import g.O;

import java.io.IOException;

/**
 * Turns a response into a T. Implementations signal failure by throwing.
 */
public interface IConverter<T> {
    T convert(O response) throws IOException;
}
