/*
 * Forwards each WebSocket listener callback to a delegate that can be replaced, and runs every
 * callback and every delegate swap under one lock. Events that arrive while no delegate is set are
 * dropped.
 */
package com.vivo.speechsdk.module.net.websocket;

import com.vivo.speechsdk.module.api.net.WebSocketListener;

/**
 * 对事件监听代理进行同步
 */
public final class SynchronizedWebSocketListener implements WebSocketListener {

    /**
     * Held for the whole of each forwarded call, so callbacks never overlap and setDelegate waits
     * until any callback in progress returns.
     */
    public final Object lock = new Object();

    public WebSocketListener delegate;

    /**
     * 设置具体监听实现类
     * @param listener 代理监听具体实现
     */
    public final void setDelegate(WebSocketListener listener) {
        synchronized (lock) {
            // Once this returns, the previous delegate receives no further events.
            this.delegate = listener;
        }
    }

    @Override
    public final void onClosed(int code, String reason) {
        synchronized (lock) {
            // The delegate is read inside the lock, so the null check and the call see the same
            // value; with a null delegate the event is dropped.
            if (getDelegate() != null) {
                getDelegate().onClosed(code, reason);
            }
        }
    }

    @Override
    public final void onClosing(int code, String reason) {
        synchronized (lock) {
            if (getDelegate() != null) {
                getDelegate().onClosing(code, reason);
            }
        }
    }

    @Override
    public final void onFailure(Throwable t, int code, String reason) {
        synchronized (lock) {
            if (getDelegate() != null) {
                getDelegate().onFailure(t, code, reason);
            }
        }
    }

    @Override
    public final void onMessage(String text) {
        synchronized (lock) {
            if (getDelegate() != null) {
                getDelegate().onMessage(text);
            }
        }
    }

    @Override
    public final void onOpen(int code) {
        synchronized (lock) {
            if (getDelegate() != null) {
                getDelegate().onOpen(code);
            }
        }
    }

    @Override
    public final void onMessage(byte[] bytes) {
        synchronized (lock) {
            if (getDelegate() != null) {
                getDelegate().onMessage(bytes);
            }
        }
    }

    private WebSocketListener getDelegate() {
        return delegate;
    }
}
