/*
 * Declares an empty final subclass of OkHttp's WebSocketListener that overrides none of its
 * inherited callbacks.
 */
package com.vivo.speechsdk.module.net.websocket;

import okhttp3.WebSocketListener;

public final class PoolBase extends WebSocketListener {
}
