/*
 * A ConstraintLayout that, when night mode is enabled at creation, applies
 * NightModeUtils.setViewNightMode to itself with argument 0. Each constructor runs the same check
 * after the superclass constructor, so the view is fully built before the mode is applied.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util3.NightModeUtils;

public class SkinConstraintLayout extends ConstraintLayout {
    public SkinConstraintLayout(Context context) {
        // The shorter constructors pass 0 for the missing style attribute and style resource, so
        // no default style is looked up.
        super(context, null, 0, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
