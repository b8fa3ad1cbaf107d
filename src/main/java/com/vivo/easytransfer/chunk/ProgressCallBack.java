package com.vivo.easytransfer.chunk;

/**
 * Progress of one backup or restore, as the data class reports it.
 */
public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(int progress, int total);

    void onFinish(int code);
}
