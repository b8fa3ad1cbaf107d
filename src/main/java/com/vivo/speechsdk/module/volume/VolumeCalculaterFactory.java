/*
 * Supplies volume calculators as a bundle service: both create methods ignore their input and
 * return a new VolumeCalculaterImpl, and every one of them drives the same shared
 * VolumeCalculater.
 */
package com.vivo.speechsdk.module.volume;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

public final class VolumeCalculaterFactory
        implements BundleService<IVolumeCalculater> {
    public final VolumeModule module;

    public VolumeCalculaterFactory(VolumeModule volumeModule) {
        this.module = volumeModule;
    }

    @Override
    public final IVolumeCalculater create(Bundle bundle) {
        return create();
    }

    public static IVolumeCalculater create() {
        return new VolumeCalculaterImpl();
    }
}
