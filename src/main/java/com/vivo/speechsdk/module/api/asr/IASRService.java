package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * Lifecycle: init, then start per session, and stop to wait for results or cancel to drop them,
 * then destory.
 */
public interface IASRService {
    int init(Bundle config);

    /**
     * 开始录音
     *
     * @param config        识别配置信息
     * @param recognizeLis 监听器
     */
    int start(Bundle config, ASRServiceListener recognizeLis);

    /**
     * 结束录音，等待结果
     */
    void stop();

    /**
     * 取消录音，放弃结果
     */
    void cancel();

    /**
     * 销毁引擎
     */
    void destory();

    /**
     * 上送音频源数据
     *
     * @param buffer   音频数据
     * @param byteRead 字节长度
     */
    void feedAudioData(byte[] buffer, int byteRead);

    /**
     * 更新热词结果通过回调监听
     * @param globalHotWord 热词配置
     * @param listener   {@linkplain UpdateHotwordListener}
     */
    void updateHotWord(Bundle globalHotWord, UpdateHotwordListener listener);
}
