package com.vivo.speechsdk.module.api;

/**
 * Turns an engine's raw result into its text.
 */
public interface IParser<T> {

    T prase(String result, boolean isLast);
}
