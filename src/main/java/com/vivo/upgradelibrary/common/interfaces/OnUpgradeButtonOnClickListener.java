package com.vivo.upgradelibrary.common.interfaces;

import android.view.View;

import java.util.Map;

/**
 * Sees every upgrade dialog button click first; returning false consumes the click.
 */
public interface OnUpgradeButtonOnClickListener {
    boolean onUpgradeButtonOnClick(int upType, int buttonType, View rootView, View.OnClickListener listener,
                                   Map<Integer, View.OnClickListener> map);
}
