/*
 * Supplies the tracker service: create and getTracker both return the same DataTracker singleton,
 * so every caller shares one delegate and one init state. The stored module is not read here.
 */
package com.vivo.speechsdk.module.tracker;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

public final class TrackerProvider implements BundleService {

    public final TrackerModule module;

    public TrackerProvider(TrackerModule module) {
        this.module = module;
    }

    public static IDataTracker getTracker() {
        return DataTracker.getInstance();
    }

    @Override
    public Object create(Bundle params) {
        // The Bundle is ignored; every call returns the same shared DataTracker.
        return DataTracker.getInstance();
    }
}
