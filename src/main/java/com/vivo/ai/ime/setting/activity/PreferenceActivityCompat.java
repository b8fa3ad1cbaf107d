/*
 * Base setting activity that the other setting screens extend. It picks a theme by SDK level
 * before the parent's onCreate runs, then reads a boolean flag from the launching intent. On newer
 * ROMs it also attaches a scroll listener to the preference list. Two helpers call hidden divider
 * methods through reflection, and they log and swallow any failure.
 */
package com.vivo.ai.ime.setting.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import app.ime.voicesetting.ScrollDividerListener;
import app.util3.ImeLog;
import app.util3.SystemUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.app.VivoPreferenceActivity;

import java.lang.reflect.Method;

public class PreferenceActivityCompat extends VivoPreferenceActivity {

    public static final String TAG = "PreferenceActivityCompat";




    /**
     * Read in onCreate from the launching intent's extra of the same name, and false when that
     * extra is absent. Subclasses can rely on it only after calling super.onCreate.
     */
    public boolean mIsJoviImeSetting;

    public boolean mFlagScrollState = false;

    @Override
    public void onBackPressed() {
        // Only on SDK level 29 does back finish through the exit transition instead of the default
        // handling.
        if (Build.VERSION.SDK_INT != 29) {
            super.onBackPressed();
        } else {
            finishAfterTransition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that the views built there use it.
        setTheme(Build.VERSION.SDK_INT>25?R.style.SettingsTheme_ROM40:R.style.SettingsTheme);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mIsJoviImeSetting = intent.getBooleanExtra("isJoviImeSetting", false);

        if (SystemUtils.isRomVersionAtLeast12()) {
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setOnScrollListener(new ScrollDividerListener(this));
        }
    }

    public static void showDivider(VivoPreferenceActivity prefActivity, boolean show) {
        if (prefActivity == null) {
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on that exact class, so a method that
            // is inherited or absent there throws and ends in the log. setAccessible lets a
            // non-public method be called.
            Method  m = VivoPreferenceActivity.class.getDeclaredMethod("showDivider",boolean.class);
            m.setAccessible(true);
            m.invoke(prefActivity,show);
        } catch (Exception e) {
            ImeLog.error(TAG,e.getMessage());
        }
    }

    public void setDividerShow(PreferenceCategory prefCategory, boolean show) {
        if (prefCategory == null) {
            return;
        }
        try {
            Method  m = PreferenceCategory.class.getDeclaredMethod("setDividerShow",boolean.class);
            m.setAccessible(true);
            m.invoke(prefCategory,show);
        } catch (Exception e) {
            ImeLog.error(TAG,e.getMessage());
        }
    }
}
