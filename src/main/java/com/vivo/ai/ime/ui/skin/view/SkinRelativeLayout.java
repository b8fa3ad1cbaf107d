/*
 * A RelativeLayout that applies NightModeUtils.setViewNightMode(this, 0) after construction when
 * night mode is enabled at that moment.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util3.NightModeUtils;

public class SkinRelativeLayout extends RelativeLayout {
    public SkinRelativeLayout(Context context) {
        // A null attribute set and style 0 match RelativeLayout's own defaults for the shorter
        // constructors.
        super(context, null, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
