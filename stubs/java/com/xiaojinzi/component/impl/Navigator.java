/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;

/** Opens the activity registered under "host/path". */
public class Navigator {
    private final Context context;
    private final Bundle extras = new Bundle();
    private String hostAndPath;
    private int flags;

    Navigator(Context context) {
        this.context = context;
    }

    public Navigator hostAndPath(String hostAndPath) {
        this.hostAndPath = hostAndPath;
        return this;
    }

    public Navigator addIntentFlags(int... intentFlags) {
        for (int f : intentFlags) flags |= f;
        return this;
    }

    public Navigator putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Navigator putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public void navigate() {
        RouterBean bean = RouterCenter.getInstance().find(hostAndPath);
        if (bean == null) throw new IllegalArgumentException("no route for " + hostAndPath);
        Context from = context != null ? context : Component.getApplication();
        Intent intent = new Intent(from, bean.getTargetClass());
        intent.putExtras(extras);
        intent.addFlags(from instanceof Activity ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }
}
