/*
 * Stand-in for the vendor ROM's VivoPreferenceActivity (the ROM SDK has no artifact): the
 * platform PreferenceActivity with its list under a title bar that holds a left button and the
 * title, and an optional divider line below the bar.
 */
package com.vivo.app;

import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VivoPreferenceActivity extends PreferenceActivity {
    private LinearLayout root;
    private Button leftButton;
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
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(v -> finish());
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getTitle());
        bar.addView(leftButton);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        divider = new View(this);
        divider.setBackgroundColor(Color.LTGRAY);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureTitleBar();
        setContentView(getLayoutInflater().inflate(layoutResID, root, false));
    }

    /** The content goes under the bar before the window is told, so the list is found at once. */
    @Override
    public void setContentView(View view) {
        ensureTitleBar();
        if (root.getChildCount() > 2) {
            root.removeViewAt(2);
        }
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (root.getParent() == null) {
            super.setContentView(root);
        } else {
            onContentChanged();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void showDivider(boolean show) {
        ensureTitleBar();
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleLeftButton() {
        ensureTitleBar();
        leftButton.setVisibility(View.VISIBLE);
    }

    /** The ROM picks the button's icon by number; here the button shows a word. */
    public void setTitleLeftButtonIcon(int icon) {
        ensureTitleBar();
        leftButton.setText("Back");
    }

    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
        ensureTitleBar();
        leftButton.setOnClickListener(listener);
    }
}
