/*
 * Stand-in for the vendor ROM's BbkTitleView (the ROM SDK has no artifact): a title bar with a
 * left button, the centre text, a right button and two right icon buttons. The ROM draws its
 * buttons from icon codes; here each button shows a word.
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BbkTitleView extends LinearLayout {
    public static final int TITLE_BTN_BACK = 2;
    public static final int TITLE_BTN_NEW = 3;
    public static final int TITLE_BTN_CREATE = 4;
    public static final int RIGHT_ICON_FIRST = 0;
    public static final int RIGHT_ICON_SEC = 1;

    private final Button leftButton;
    private final TextView centerText;
    private final Button rightButton;
    private final Button[] iconButtons;

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        centerText = new TextView(context);
        centerText.setGravity(Gravity.CENTER);
        rightButton = new Button(context);
        iconButtons = new Button[]{new Button(context), new Button(context)};
        addView(leftButton);
        addView(centerText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(iconButtons[RIGHT_ICON_FIRST]);
        addView(iconButtons[RIGHT_ICON_SEC]);
        addView(rightButton);
        for (View v : new View[]{leftButton, rightButton, iconButtons[0], iconButtons[1]}) {
            v.setVisibility(GONE);
        }
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setLeftButtonIcon(int icon) {
        leftButton.setText(wordOf(icon));
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void initRightIconButton() {
        iconButtons[RIGHT_ICON_FIRST].setVisibility(VISIBLE);
        iconButtons[RIGHT_ICON_SEC].setVisibility(VISIBLE);
    }

    public void setIconViewDrawableRes(int which, int icon) {
        iconButtons[which].setText(wordOf(icon));
    }

    public void setIconViewOnClickListner(int which, View.OnClickListener listener) {
        iconButtons[which].setOnClickListener(listener);
    }

    private static String wordOf(int icon) {
        return icon == TITLE_BTN_BACK ? "Back" : icon == TITLE_BTN_NEW ? "New" : "Edit";
    }
}
