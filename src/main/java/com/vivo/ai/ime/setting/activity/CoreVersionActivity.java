/*
 * Shows the app version and the stored pinyin, handwriting and voice core versions, each as a
 * label resource followed by its value. Taps on the app version line go to a listener built with
 * this activity, which reads and updates clickCount and clickHandled only through the static
 * accessors and setters here. onResume clears clickHandled each time the screen returns, while
 * clickCount keeps its value across resumes.
 */
package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.calendar.lunar.ImeUtils;
import app.ime.setting.AppConfigSettingLocator;
import app.ime.settings.AppConfigSettingImpl;
import app.ime.voicesetting.CoreVersionBackClickListener;
import app.ime.voicesetting.DemoLaunchClickListener;

import com.vivo.ai.ime.setting.R;

public class CoreVersionActivity extends PreferenceActivityCompat {
    public TextView imeVersionText;
    public TextView pinyinCoreVersionText;
    public TextView handwritingCoreVersionText;
    public TextView voiceSdkVersionText;
    /**
     * Tap counter shared with the listener; nothing in this class resets it except setClickCount.
     */
    public int clickCount;
    public boolean clickHandled = false;

    // Accessors used by the listener classes of this screen
    public static boolean isClickHandled(CoreVersionActivity activity) {
        return activity.clickHandled;
    }

    public static int getClickCount(CoreVersionActivity activity) {
        return activity.clickCount;
    }

    // Returns the count before the increment
    public static int incrementClickCount(CoreVersionActivity activity) {
        // For example, with clickCount at 2 this returns 2 and leaves the field at 3.
        return activity.clickCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_ver_setting);

        showTitleLeftButton();
        setTitleLeftButtonIcon(2);

        setTitle(getResources().getString(R.string.version_info));

        setTitleLeftButtonClickListener(new CoreVersionBackClickListener(this));
        imeVersionText = (TextView)findViewById(R.id.ime_ver);
        // Concatenating the label CharSequence with the version makes a plain String, so any
        // styling in the label resource is dropped.
        imeVersionText.setText(getResources().getText(R.string.ime_version) +
                ImeUtils.getAppVersion(false));
        pinyinCoreVersionText = (TextView)findViewById(R.id.pinyin_core_ver);
        pinyinCoreVersionText.setText(getResources().getText(R.string.ime_py_core_version) +
                ((AppConfigSettingImpl) AppConfigSettingLocator.holder.get()).getStoredCoreVersion("corePinyin"));
        handwritingCoreVersionText = (TextView)findViewById(R.id.hw_core_ver);
        handwritingCoreVersionText.setText(getResources().getText(R.string.ime_hw_core_version) +
                ((AppConfigSettingImpl) AppConfigSettingLocator.holder.get()).getStoredCoreVersion("coreHandWrite"));
        voiceSdkVersionText = (TextView) findViewById(R.id.voice_sdk_ver);
        voiceSdkVersionText.setText(getResources().getText(R.string.ime_voice_sdk_version) +
                ((AppConfigSettingImpl) AppConfigSettingLocator.holder.get()).getStoredCoreVersion("coreVoice"));

        imeVersionText.setOnClickListener(new DemoLaunchClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickHandled = false;
    }

    /**
     * Like a Java assignment expression, each setter returns the value it stored, so a caller can
     * set and test in one step.
     */
    public static boolean setClickHandled(CoreVersionActivity activity, boolean clickHandled) {
        activity.clickHandled = clickHandled;
        return clickHandled;
    }

    public static int setClickCount(CoreVersionActivity activity, int clickCount) {
        activity.clickCount = clickCount;
        return clickCount;
    }
}
