package com.vivo.ai.ime.ui.base;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One page of a BasePageAdapter: the adapter builds it through its (Context, ViewGroup)
 * constructor, binds an item with resetView and adds itemView to the pager.
 */
public abstract class BaseViewHolder<T> {
    public final View itemView;
    public PagerAdapter mAdapter;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void resetView(T model);
}
