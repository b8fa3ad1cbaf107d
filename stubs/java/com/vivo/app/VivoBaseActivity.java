/*
 * Stand-in for the vendor ROM's VivoBaseActivity (the ROM SDK has no artifact): an Activity whose
 * content sits under a title bar with a left button, the title and a right button, and an optional
 * divider line below the bar.
 */
package com.vivo.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VivoBaseActivity extends Activity {
    private LinearLayout root;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private View divider;

    private void ensureTitleBar() {
        if (root != null) {
            return;
        }
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(this);
        rightButton = new Button(this);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getTitle());
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        bar.addView(leftButton);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(rightButton);
        divider = new View(this);
        divider.setBackgroundColor(Color.LTGRAY);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureTitleBar();
        getLayoutInflater().inflate(layoutResID, root, true);
    }

    @Override
    public void setContentView(View view) {
        ensureTitleBar();
        root.addView(view);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showDivider(boolean show) {
        ensureTitleBar();
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleLeftButton() {
        ensureTitleBar();
        leftButton.setVisibility(View.VISIBLE);
    }

    public void showTitleRightButton() {
        ensureTitleBar();
        rightButton.setVisibility(View.VISIBLE);
    }

    public Button getTitleLeftButton() {
        ensureTitleBar();
        return leftButton;
    }

    public Button getTitleRightButton() {
        ensureTitleBar();
        return rightButton;
    }

    public void setTitleLeftButtonText(CharSequence text) {
        getTitleLeftButton().setText(text);
    }

    public void setTitleRightButtonText(CharSequence text) {
        getTitleRightButton().setText(text);
    }

    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
        getTitleLeftButton().setOnClickListener(listener);
    }

    public void setTitleRightButtonClickListener(View.OnClickListener listener) {
        getTitleRightButton().setOnClickListener(listener);
    }

    public void setTitleRightButtonEnable(boolean enabled) {
        getTitleRightButton().setEnabled(enabled);
    }
}
