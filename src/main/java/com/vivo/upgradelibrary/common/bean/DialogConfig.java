/*
 * Holds the settings for one dialog: listeners keyed by integer id, integer values keyed by id,
 * and flags for cancelling, forcing display and style. The setters that return this allow chained
 * calls. Each map is created only on its first write, so its getter returns null until something
 * has been put into it.
 */
package com.vivo.upgradelibrary.common.bean;

import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;

public final class DialogConfig {
    public static int sCount;
    public Map<Integer, View.OnClickListener> mClickListeners = null;
    public Map<Integer, CompoundButton.OnCheckedChangeListener> mCompoundListeners = null;
    public boolean mCancelable = false;
    public boolean mEnable = true;
    public int mIndexOfPositiveButton = -1;
    public Map<Integer, Integer> mValues = null;
    public boolean mForceShow = false;
    public int mStyle = -1;

    /**
     * Creates the value map lazily so setValue and removeRemind share one instance; getValues
     * still sees null until one of them has run.
     */
    private Map<Integer, Integer> getOrCreateValues() {
        if (this.mValues == null) {
            this.mValues = new HashMap();
        }
        return this.mValues;
    }

    /**
     * A second listener for the same key replaces the first, since HashMap.put overwrites the
     * existing entry.
     */
    public final DialogConfig setClickListener(int key, View.OnClickListener onClickListener) {
        if (this.mClickListeners == null) {
            this.mClickListeners = new HashMap();
        }
        this.mClickListeners.put(Integer.valueOf(key), onClickListener);
        return this;
    }

    public final DialogConfig setCompoundListener(int key, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (this.mCompoundListeners == null) {
            this.mCompoundListeners = new HashMap();
        }
        this.mCompoundListeners.put(Integer.valueOf(key), onCheckedChangeListener);
        return this;
    }

    public final boolean getCancelable() {
        return this.mCancelable;
    }

    public final void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    public final DialogConfig setValue(int key, int value) {
        getOrCreateValues().put(Integer.valueOf(key), Integer.valueOf(value));
        return this;
    }

    public final Map<Integer, Integer> getValues() {
        return this.mValues;
    }

    public final Map<Integer, View.OnClickListener> getListeners() {
        return this.mClickListeners;
    }

    public final Map<Integer, CompoundButton.OnCheckedChangeListener> getCompoundListeners() {
        return this.mCompoundListeners;
    }

    public final void setForceShow(boolean forceShow) {
        this.mForceShow = forceShow;
    }

    /**
     * Removes key 8 from the values, creating an empty map first if none existed, so after this
     * call getValues no longer returns null.
     */
    public final DialogConfig removeRemind() {
        getOrCreateValues().remove(8);
        return this;
    }
}
