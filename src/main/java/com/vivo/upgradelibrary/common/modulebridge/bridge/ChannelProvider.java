package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * The host's distribution channel, sent with some reports.
 */
public interface ChannelProvider {
    String resolve(Context context);
}
