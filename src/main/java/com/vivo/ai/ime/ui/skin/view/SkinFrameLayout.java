/*
 * A FrameLayout that switches itself into night mode through NightModeUtils.setViewNightMode with
 * argument 0, checked once in each constructor after the superclass is built.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util3.NightModeUtils;

/**
 * Turns off lint's restricted-API check for this class.
 */
@SuppressLint("RestrictedApi")
public class SkinFrameLayout extends FrameLayout {
    public SkinFrameLayout(Context context) {
        // A null attribute set and style 0 match what FrameLayout's shorter constructors use.
        super(context, null, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
