package com.vivo.vcodecommon.cache;

/**
 * A value kept in a file between runs (CacheImpl).
 */
public interface ICache<T> {

    void clear();

    T read();

    void write(T t);
}
