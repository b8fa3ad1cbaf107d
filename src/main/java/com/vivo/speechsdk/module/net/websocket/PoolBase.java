package com.vivo.speechsdk.module.net.websocket;

import g.V;

/**
 * Declares nothing of its own; all behaviour is inherited from the superclass.
 */
public final class PoolBase extends V {
}
