/*
 * Abstract base for view-pager adapters that stores a Context and a map from a class to the
 * BaseViewHolder subclass bound to it. The ViewPager argument is accepted but not kept.
 */
package com.vivo.ai.ime.ui.base.adapter;

import android.content.Context;
import android.util.ArrayMap;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vivo.ai.ime.ui.base.BaseViewHolder;

import java.util.Map;

public abstract class BasePageAdapter extends PagerAdapter {
    public Map<Class, Class<? extends BaseViewHolder>> boundViewHolders = new ArrayMap<>();

    public Context context;

    public BasePageAdapter(Context context, ViewPager viewPager) {
        this.context = context;
    }
}
