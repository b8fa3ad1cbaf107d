/*
 * Bundle service that returns a new OpusEncoder on each create call, ignoring the config bundle;
 * the encoder reads its sample rate later in init.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public final class OpusEncoderFactory implements BundleService {

    public final OpusModule module;

    public OpusEncoderFactory(OpusModule module) {
        this.module = module;
    }

    public static IEncoder newEncoder() {
        return new OpusEncoder();
    }

    @Override
    public final Object create(Bundle config) {
        return new OpusEncoder();
    }

}
