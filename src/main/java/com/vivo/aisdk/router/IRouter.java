package com.vivo.aisdk.router;

/**
 * One SDK module: creates, starts and releases its frame.
 */
public interface IRouter {
    IFrame createFrame();

    void initFrame();

    void releaseFrame();
}
