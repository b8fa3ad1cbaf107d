/*
 * A left-to-right skin layout sized to the whole display that holds the full-screen handwriting
 * buttons. The FullHwLayoutController is created in onFinishInflate, and configuration changes and
 * layout passes call it to place the buttons again. The resumed flag, set by onResume and cleared
 * by onPause, lets layout passes reposition buttons only while the container is active.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.handwrite.fullhw.FullHwLayoutController;
import app.util.TextUtil;
import app.util3.ImeLog;

import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;

public class FullHwBtnContainer extends SkinLinearLayout {
    public String tag = "FullHwBtnContainer";
    public boolean resumed = false;
    public FullHwLayoutController keyButtonManager;
    public Context context;
    public WindowManager windowManager;
    public Resources resources;

    public FullHwBtnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces left-to-right layout so button positions do not flip in right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // Starts at the full default-display width and height taken from the WindowManager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        this.setLayoutParams(params);
    }

    public void onPause() {
        ImeLog.info(tag, "onPause");
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public FullHwLayoutController getFullHwKeyButtonManager() {
        return keyButtonManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ImeLog.debug(tag, "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        keyButtonManager.onConfigurationChanged(newConfig);
        keyButtonManager.layoutButtons();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The controller is built here, so configuration changes and layout passes rely on
        // inflation having finished.
        keyButtonManager = new FullHwLayoutController(this, context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        TextUtil.logBool("onLayout = ", changed, tag);
        // Places buttons again only when the bounds really changed and the container is resumed.
        if (changed && resumed) {
            if (keyButtonManager != null) {
                keyButtonManager.layoutButtons();
            }
        }
    }
}
