package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

/**
 * Recognition session contract. start reports failure through its returned error code rather than
 * by throwing.
 */
public interface IRecognizer {

    /**
     * 启动录音和识别
     * @param param the configuration parameters
     * @param recognizeListener the receive messages.
     * @return error code
     */
    public int start(Bundle param, IRecognizerListener recognizeListener);

    public void stop();

    /**
     * 取消
     */
    public void cancel();

    /**
     * 是否是正在录音中
     * @return if is listening, return true; if not listening, return false
     */
    public boolean isListening();

    /**
     * 销毁会话。调用之后，IRecognizer停止工作。
     */
    public void destory();

    /**
     * 更新热词。
     */
    public void updateHotWord(Bundle bundle, IUpdateHotWordListener updateHotWordListener);

    /**
     * 喂入数据
     */
    void feedAudioData(final byte[] data, final int offset);
}
