/*
 * A plain View that applies NightModeUtils.setViewNightMode(this, 0) after construction when night
 * mode is enabled at that moment.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util3.NightModeUtils;

public class SkinView extends View {
    public SkinView(Context context) {
        // A null attribute set and style 0 match View's own shorter constructors.
        super(context, null, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
