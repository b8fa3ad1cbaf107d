package com.vivo.aisdk.model;

/**
 * A parsed online result that can be written back as JSON.
 */
public interface IBeanResult {
    String toJsonString();
}
