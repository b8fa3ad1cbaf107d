/*
 * An AppCompatEditText that applies NightModeUtils.setViewNightMode(this, 0) after construction
 * whenever night mode is enabled at that moment; the composing and translate fields extend it.
 */
package com.vivo.ai.ime.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util3.NightModeUtils;

public class SkinEditText extends AppCompatEditText {
    public SkinEditText(Context context) {
        // Calls the matching superclass constructor, so AppCompat's own default style still
        // applies.
        super(context);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    public SkinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
}
