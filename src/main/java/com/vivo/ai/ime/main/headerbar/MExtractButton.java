/*
 * Header-bar button whose click handler is an ExtractButtonListener given this button. Every
 * constructor ends in the two-argument one, which applies the AppCompat buttonStyle attribute, and
 * its focus report follows its enabled and visible state instead of the window.
 */
package com.vivo.ai.ime.main.headerbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.main.button.ExtractButtonListener;

public class MExtractButton extends AppCompatButton {

    public MExtractButton(Context context) {
        this(context, null);
    }

    public MExtractButton(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.buttonStyle);

        setOnClickListener(new ExtractButtonListener(this));
    }

    /**
     * Reports window focus whenever the button is enabled and visible.
     */
    @Override
    public boolean hasWindowFocus() {
        return isEnabled() && getVisibility() == View.VISIBLE;
    }

    public MExtractButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public MExtractButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }
}
