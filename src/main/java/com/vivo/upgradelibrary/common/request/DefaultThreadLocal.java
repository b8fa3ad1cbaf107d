/*
 * Thread-local whose value on each thread starts as ModuleFlags.flags, read at that thread's first
 * get.
 */
package com.vivo.upgradelibrary.common.request;

import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;

public final class DefaultThreadLocal extends ThreadLocal<Integer> {

    @Override
    public final Integer initialValue() {
        return ModuleFlags.flags;
    }
}
