/*
 * Adapts the shared VolumeCalculater to IVolumeCalculater, returning 0 when initialize succeeds
 * and 30005 otherwise.
 */
package com.vivo.speechsdk.module.volume;

import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

import java.util.Arrays;

public final class VolumeCalculaterImpl implements IVolumeCalculater {
    public VolumeCalculaterImpl() {
    }

    @Override
    public final int init() {
        int result;
        if (VolumeCalculater.getInstance().initialize()) {
            result = 0;
        } else {
            result = 30005;
        }
        return result;
    }

    @Override
    public final void destroy() {
        // Shuts down the shared instance, which also affects every other calculator.
        VolumeCalculater.getInstance().shutdown();
    }

    @Override
    public final int calculate(byte[] buffer, int bufferSize) {
        // A bufferSize below the array length trims the input to its first bufferSize bytes; a
        // larger or equal size passes the whole array.
        return VolumeCalculater.getInstance().calculateVolume(
                bufferSize < buffer.length ? Arrays.copyOf(buffer, bufferSize) : buffer);
    }
}
