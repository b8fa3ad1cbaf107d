package com.vivo.speechsdk.api;

import android.os.Bundle;

/**
 * 抽象引擎接口
 * @param <T> 回调监听类
 */
public interface IEngine<T> {

    /**
     * 初始化引擎，具体初始化服务的细节由子类实现
     *
     * @param params 参数
     * @param listener 回调监听类
     * @return 服务类
     */
    T init(Bundle params, InitListener listener);

    /**
     * 是否初始化完成
     *
     * @return 初始化状态 true-初始化完成，false-初始化未完成
     */
    boolean isInit();

    /**
     * 释放引擎占有的资源
     */
    void destory();

    /**
     * 是否已释放销毁
     */
    boolean isDestory();

    /**
     * 得到SDK的版本号
     * @return 版本号
     */
    String getVersion();
}
