package com.vivo.aisdk.service;

/**
 * 基础请求类
 *
 * @param <T> 数据类型
 */
public class BaseCommand<T> {

    /**
     * 调用服务端类型
     */
    public String optType;
    /**
     * 数据
     */
    public T request;
    /**
     * 具体操作，完成对AIDL的调用
     */
    public IOperation<T> opt;

    /**
     * 构造函数
     *
     * @param opt     执行操作
     * @param request 数据
     * @param optType 操作类型
     */
    public BaseCommand(IOperation<T> opt, T request, String optType) {

        // optType may be null, and it is passed unchanged to the operation.
        if (opt == null || request == null) {
            throw new NullPointerException("build BaseCommand params should not be null!");
        }
        this.optType = optType;

        this.opt = opt;
        this.request = request;

    }

    public String getOptType() {
        return optType;
    }

    /**
     * 执行当前请求
     */
    public void invoke() {
        // The call runs on the caller's thread.
        opt.ipcOperation(request, optType);
    }
}
