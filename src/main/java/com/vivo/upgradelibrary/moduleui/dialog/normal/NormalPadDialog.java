/*
 * Builds and lays out the in-app upgrade dialog for tablet devices on top of BaseUpgradeDialog.
 * initDialog applies a theme chosen by device type and runs the base setup. It then calls
 * resizeDialog, which sizes and places the window from the state MultiWindowHelper reports;
 * onPause runs resizeDialog again so the layout follows the current window state.
 * createContentView inflates the message layout and wraps it in a TrafficUpgradeView. bindViews
 * creates that wrapper if it is still missing and then syncs it, and later text and checkbox calls
 * are forwarded to it.
 */
package com.vivo.upgradelibrary.moduleui.dialog.normal;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.manager.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.dialog.pad.MultiWindowHelper;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Method;

/**
 * 应用内弹窗—布局；
 */
public class NormalPadDialog extends BaseUpgradeDialog {
    /**
     * Function-guide view; only dialog tag 3 fills it, makes it visible and gives it a click
     * listener.
     */
    public TextView funGuideView;
    /**
     * Created in createContentView or bindViews; setViewText and setCheckedListener use it without
     * a null check, so one of those must run first.
     */
    public TrafficUpgradeView messageController;
    /**
     * Handed to each TrafficUpgradeView as it is built.
     */
    public CheckBox checkBox;

    /**
     * Anchors the window to the bottom edge, lifted by 64 dp converted through DialogUtils.dpToPx;
     * with bottom gravity, lp.y is the distance from that edge.
     */
    public static void setBottomLayout(Window dialogWindow) {
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = DialogUtils.dpToPx(ModuleBridgeManager.getInstance().getContext(), 64.0f);
            dialogWindow.setGravity(Gravity.BOTTOM);
            // The changed attributes are pushed through the window callback so the new offset is
            // applied.
            dialogWindow.getCallback().onWindowAttributesChanged(lp);
        }
    }

    public NormalPadDialog() {
    }

    @Override
    public View createContentView(Activity mActivity) {
        // Inflated with no parent; the dialog attaches the view later.
        contentView = View.inflate(mActivity, R.layout.vivo_upgrade_dialog_message, null);
        messageController = new TrafficUpgradeView(contentView, checkBox);
        return contentView;
    }

    @Override
    public final void onPause() {
        Logger.debug("NormalPadDialog", "showConfigurationChangedView");
        // Recomputes width, description line limit and position from the current window state.
        resizeDialog(dialog);
    }

    /**
     * 初始化Dialog中的所有view；
     */
    @Override
    public final void bindViews() {
        // The base class binds its shared views first; funGuideView is then looked up inside the
        // same contentView.
        super.bindViews();
        funGuideView = contentView.findViewById(R.id.vivo_upgrade_v_fun_guide);
        // Reuses the controller from createContentView and builds one here only if that step did
        // not.
        if (messageController == null) {
            messageController = new TrafficUpgradeView(contentView, checkBox);
        }
        messageController.syncTrafficState();
    }

    @Override
    public void hideAllViews() {
        super.hideAllViews();
        setViewVisibility(funGuideView, View.GONE);
    }

    /**
     * 根据dialogTag和info,设置对应信息到dialog中；
     */
    @Override
    public final void setViewText(Integer dialogTag, String info) {
        super.setViewText(dialogTag, info);
        // dialogTag must be non-null, because comparing it with 3 unboxes it.
        if (dialogTag == 3) {
            DialogUtils.setHtmlText(info, funGuideView);
            setViewVisibility(funGuideView, View.VISIBLE);
        }
        // Every tag is forwarded, so the controller decides which tags affect its checkbox text.
        messageController.setCheckText(dialogTag, info);
    }

    /**
     * 根据tag设置okButton样式；特定平板上按钮文字加粗；
     */
    @Override
    public final void setButtonStyle(int tag) {
        super.setButtonStyle(tag);
        String deviceType = SystemUtils.getDeviceType();
        // Exact match after lowercasing; for this one device type the OK button text is drawn
        // fake-bold.
        if ("apu(nv-tablet)".equals(deviceType.toLowerCase())) {
            okButton.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 根据dialogTag,设置对于控件的点击事件
     */
    @Override
    public final void setButtonClickListener(Integer dialogTag, View.OnClickListener listener) {
        super.setButtonClickListener(dialogTag, listener);
        if (dialogTag == 3) {
            setClickListener(funGuideView, listener);
        }
    }

    /**
     * 设置checkbox的监听事件；
     */
    @Override
    public final void setCheckedListener(Integer dialogTag, CompoundButton.OnCheckedChangeListener listener) {
        super.setCheckedListener(dialogTag, listener);
        messageController.setCheckedListener(dialogTag, listener);
    }

    /**
     * Does nothing on the "apu(nv-tablet)" type or when the activity or dialog is missing.
     * Otherwise it sets the width, limits the description lines, and then centers the window or
     * pins it to the bottom.
     */
    private void resizeDialog(CompatDialog dialog) {
        String deviceType = SystemUtils.getDeviceType();
        if ("apu(nv-tablet)".equals(deviceType.toLowerCase())) {
            Logger.info("NormalPadDialog", "device is genius_tablet no resize dialog");
            return;
        }
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null || dialog == null || dialog.getDialog() == null) {
            return;
        }
        MultiWindowHelper.ActivityWindowState state = MultiWindowHelper.getWindowState(activity);
        Window mWindow = dialog.getDialog().getWindow();
        if (mWindow != null) {
            // The two conditions are exact complements, so a non-null window always gets one of
            // the two layouts: 361 dp wide, or full width in a one-third landscape or picture-mode
            // window.
            if ((MultiWindowHelper.ActivityWindowState.LANDSCAPE_ONE_THIRD != state && MultiWindowHelper.ActivityWindowState.PICTURE_MODE != state)) {
                mWindow.setLayout(DialogUtils.dpToPx(ModuleBridgeManager.getInstance().getContext(), 361.0f),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else if ((MultiWindowHelper.ActivityWindowState.LANDSCAPE_ONE_THIRD == state || MultiWindowHelper.ActivityWindowState.PICTURE_MODE == state)) {
                mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        if (null != descMessage) {
            // A one-third portrait window is short, so the description is capped at 3 lines
            // instead of 10.
            if (MultiWindowHelper.ActivityWindowState.PORTRAIT_ONE_THIRD == state) {
                descMessage.setMaxLines(3);
            } else {
                descMessage.setMaxLines(10);
            }
        }
        // The three states not listed here (LANDSCAPE_ONE_THIRD, LANDSCAPE_ONE_SECOND,
        // PICTURE_MODE) fall to default and are bottom-aligned. Both helpers accept a null window.
        switch (state) {
            case PORTRAIT_ONE_THIRD:
            case PORTRAIT_ONE_SECOND:
            case PORTRAIT_TWO_THIRDS:
            case LANDSCAPE_TWO_THIRDS:
            case PORTRAIT_FULL_SCREEN:
            case LANDSCAPE_FULL_SCREEN:
                centerWindow(mWindow);
                break;
            default:
                setBottomLayout(mWindow);
                break;
        }
    }

    /**
     * Resets lp.y to 0 so an offset left by setBottomLayout does not shift the centered window.
     */
    public static void centerWindow(Window dialogWindow) {
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            dialogWindow.getCallback().onWindowAttributesChanged(lp);
        }
    }

    /**
     * 初始化Dialog中的内容页面；
     */
    @Override
    public final void initDialog() {
        // The theme is set on the host activity before the base setup runs.
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity != null) {
            String deviceType = SystemUtils.getDeviceType();
            // Only an exact "tablet" type gets the vivo_pad style; every other type, including
            // "apu(nv-tablet)", gets the genius_pad style.
            if ("tablet".equals(deviceType.toLowerCase())) {
                activity.setTheme(R.style.vivo_upgrade_normal_vivo_pad);
                Logger.debug("NormalPadDialog", "supportOS  normal_vivo_pad");
            } else {
                activity.setTheme(R.style.vivo_upgrade_normal_genius_pad);
                Logger.debug("NormalPadDialog", "supportOS  normal_genius_pad");
            }
        }

        // Decides later in this method whether the content background is cleared and which panel
        // background is used.
        sEnabled = DialogUtils.isSystemNightSupported();
        super.initDialog();
        // Runs after super.initDialog, so the dialog it resizes has been set up by then.
        resizeDialog(dialog);
        View mContentView = contentView;
        // From API 28 on, when the builder does not support night mode, setNightMode is called on
        // the decor view by reflection. If the method is missing or fails, the error is only
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !UpgradeModleBuilder.supportNightMode) {
            Activity mActivity = VivoUpgradeActivityDialog.getActivity();
            if (mActivity != null) {
                View decorView = mActivity.getWindow().getDecorView();
                int mode = 0;//不支持暗色换肤
                Logger.info("NormalPadDialog", "setNightMode mode:" + mode);
                if (decorView != null) {
                    try {
                        Class decorViewClazz = decorView.getClass();
                        Method method = decorViewClazz.getMethod("setNightMode", int.class);
                        method.invoke(decorView, mode);
                    } catch (Exception e) {
                        Logger.info("NormalPadDialog", "setNightMode exception:" + e);
                    }
                }
            }
        }
        if (sEnabled) {
            if (null != mContentView) {
                // Colour 0 is fully transparent, so the panel background set below shows through.
                mContentView.setBackgroundColor(0);
            }
        }
        DialogUtils.setPanelBackground(sEnabled, dialog);
    }
}
