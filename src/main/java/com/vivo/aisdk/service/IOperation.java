package com.vivo.aisdk.service;

/**
 * Carries out one command over the IPC connection.
 */
public interface IOperation<T> {
    void ipcOperation(T request, String optType);
}
