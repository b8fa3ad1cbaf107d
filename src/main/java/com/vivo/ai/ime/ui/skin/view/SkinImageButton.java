/*
 * An AppCompatImageButton that applies night mode to itself through
 * NightModeUtils.setViewNightMode(this, 0) when night mode is enabled at construction.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util3.NightModeUtils;

public class SkinImageButton extends AppCompatImageButton {
    public SkinImageButton(Context context) {
        // Passing 0 as the style attribute means the two shorter constructors skip the theme's
        // default image button style.
        super(context, null, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
