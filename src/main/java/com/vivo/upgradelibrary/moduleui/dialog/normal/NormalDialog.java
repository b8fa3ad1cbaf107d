/*
 * Default dialog built on BaseUpgradeDialog. It inflates the message layout and adds a fun-guide
 * text view, addressed as id 3 for text and clicks. Around the base initDialog it applies an
 * OS-specific activity theme, reads system night support into sEnabled, and then sets the window
 * style and panel background. Its static helpers for theme, window style and night mode are shared
 * with subclasses such as NormalInnerDialog. On pause, it saves view state, dismisses the dialog
 * and asks the activity to run onCreate again to rebuild it.
 */
package com.vivo.upgradelibrary.moduleui.dialog.normal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.moduleui.dialog.manager.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import java.lang.reflect.Method;

public class NormalDialog extends BaseUpgradeDialog {

    /**
     * Looked up in bindViews; null until then.
     */
    public TextView funGuideView;

    @Override
    public View createContentView(Activity activityDialog) {
        contentView = View.inflate(activityDialog, R.layout.vivo_upgrade_dialog_message, null);
        return contentView;
    }

    /**
     * 展示配置更换后的界面
     */
    @Override
    public final void onPause() {
        Logger.debug("NormalDialog", "showConfigurationChangedView");
        // View state is saved before dismiss, and the rebuild through the activity's onCreate
        // happens only if the activity still exists.
        saveViewState();
        dismiss();
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog != null) {
            activityDialog.onCreate();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        funGuideView = contentView.findViewById(R.id.vivo_upgrade_v_fun_guide);
    }

    /**
     * 隐藏指定的View
     */
    @Override
    public void hideAllViews() {
        super.hideAllViews();
        setViewVisibility(funGuideView, View.GONE);
    }

    /**
     * 默认的弹框
     */
    @Override
    public void initDialog() {
        // The theme is applied and sEnabled is refreshed before the base initialisation runs. The
        // window style and panel background come after it, once contentView and dialog exist.
        applySupportedTheme();
        sEnabled = DialogUtils.isSystemNightSupported();
        super.initDialog();
        applyWindowStyle(contentView);
        DialogUtils.setPanelBackground(sEnabled, dialog);
    }

    @Override
    public void setViewText(Integer buttonId, String string) {
        super.setViewText(buttonId, string);
        // Only id 3 is handled here; other ids are left to the base class. Setting the text also
        // makes the fun-guide view visible, which undoes hideAllViews for it.
        switch (buttonId) {
            case 3:
                //Fun Guide
                DialogUtils.setHtmlText(string, funGuideView);
                setViewVisibility(funGuideView, View.VISIBLE);
                break;
        }
    }

    /**
     * 普通按钮事件处理
     *
     * @param buttonId 消息ID
     * @param listener 按钮点击回调
     */
    @Override
    public void setButtonClickListener(Integer buttonId, View.OnClickListener listener) {
        super.setButtonClickListener(buttonId, listener);
        switch (buttonId) {
            case 3:
                setClickListener(funGuideView, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Uses reflection so that views without a public setNightMode(int) are tolerated. A missing
     * method or a failed call is logged and ignored, and the mode passed is always 0.
     */
    public static void setNightMode(View v) {
        Logger.info("NormalDialog", "setNightMode mode:" + 0);
        if (v == null) {
            return;
        }
        try {
            Method method = v.getClass().getMethod("setNightMode", int.class);
            try {
                method.invoke(v, 0);
            } catch (Exception invokeException) {
                Logger.info("NormalDialog", "setNightMode invoke exception:" + invokeException);
            }
        } catch (Exception getMethodException) {
            Logger.info("NormalDialog", "setNightMode getMethod exception:" + getMethodException);
        }
    }

    public static void applyWindowStyle(View contentView) {
        // On Android P and later, when the library's night-mode support is off, the activity's
        // decor view gets setNightMode(0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!UpgradeModleBuilder.supportNightMode) {
                // 未开启夜间模式支持时，关闭窗口的夜间模式
                VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
                if (null != activityDialog) {
                    setNightMode(activityDialog.getWindow().getDecorView());
                }
            }
        }
        // The transparent background is applied only when system night support was detected and a
        // content view exists.
        if (sEnabled && contentView != null) {
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static void applySupportedTheme() {
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (null == activityDialog) {
            return;
        }
        // The checks run in a fixed order and the first match wins: vos, then OS 11, then
        // monsterui, then normal. Only the vos branch changes sDefaultText.
        if (DeviceUtils.isVosSupported()) {
            // vos 2.0
            sDefaultText = "vos";
            activityDialog.setTheme(R.style.vivo_upgrade_vos_2_0);
            Logger.info("NormalDialog", "supportOS  vos");
        } else if (DeviceUtils.isOs11Supported()) {
            // os 11
            activityDialog.setTheme(R.style.vivo_upgrade_os_11);
            Logger.info("NormalDialog", "supportOS  os_11");
        } else if (DeviceUtils.isMonsterUiSupported()) {
            // monsterui
            activityDialog.setTheme(R.style.vivo_upgrade_monsterui);
            Logger.info("NormalDialog", "supportOS  monsterui");
        } else {
            // normal
            activityDialog.setTheme(R.style.vivo_upgrade_normal);
            Logger.info("NormalDialog", "supportOS  normal");
        }
    }
}
