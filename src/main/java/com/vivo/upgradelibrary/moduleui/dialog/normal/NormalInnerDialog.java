/*
 * Replaces the base dialog with a CompatDialog whose own positive, negative and neutral buttons
 * stand in for the layout's ly_btn row, which is hidden. initDialog builds and shows that dialog
 * itself, then styles the three buttons and binds views. Button ids 11, 12 and 13 map to the
 * positive, neutral and negative buttons for text, click listeners and visibility. hideAllViews
 * hides all three, and setting a button's text shows it again.
 */
package com.vivo.upgradelibrary.moduleui.dialog.normal;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public final class NormalInnerDialog extends NormalDialog {

    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    @Override
    public final void initDialog() {
        applySupportedTheme();
        sEnabled = DialogUtils.isSystemNightSupported();
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog == null) {
            Logger.error("NormalInnerDialog", "activityDialog is null!");
            return;
        }
        contentView = createContentView(activityDialog);

        dialog = new CompatDialog(VivoUpgradeActivityDialog.getActivity());
        dialog.setView(contentView);

        dialog.setPositiveButton("1")
                .setNegativeButton("2")
                .setMiddleButton("3");

        // The buttons are fetched only after the dialog is built and shown. styleButton skips any
        // that come back null.
        dialog.buildDialog();
        dialog.show();

        DialogUtils.setPanelBackground(sEnabled, dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyBackListener());

        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        // 设置按钮背景、颜色、字体与高度
        styleButton(positiveButton);
        styleButton(neutralButton);
        styleButton(negativeButton);

        // The layout's own button row is hidden because the dialog's buttons replace it.
        contentView.findViewById(R.id.ly_btn).setVisibility(View.GONE);

        // Binding comes after contentView is created, so findViewById calls such as the fun-guide
        // lookup see the inflated layout.
        bindViews();
        applyWindowStyle(contentView);
    }

    /**
     * Sets the height to 54 dp, converted with the bridge context. When night support is off, it
     * paints the button and its grandparent view white. Text colour, bold typeface and height are
     * applied only while the activity exists.
     */
    public static void styleButton(Button button) {
        if (button == null) {
            return;
        }
        int height = DialogUtils.dpToPx(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), 54.0f);

        if (!sEnabled) {
            ViewParent parent = button.getParent();
            if (parent != null && parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_white);
            }
            button.setBackgroundResource(R.color.vivo_upgrade_white);
        }

        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog != null) {
            button.setTextColor(DialogUtils.getThemeColor());
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setHeight(height);
        }
    }

    // 设置按钮文字并显示按钮
    @Override
    public final void setButtonText(Integer buttonId, String string) {
        // The superclass is not called, so only ids 11 to 13 take effect. For example, id 12 puts
        // the text on neutralButton and makes it visible.
        switch (buttonId) {
            case 11:
                setTextSafe(positiveButton, string);
                setViewVisibility(positiveButton, View.VISIBLE);
                break;
            case 12:
                setTextSafe(neutralButton, string);
                setViewVisibility(neutralButton, View.VISIBLE);
                break;
            case 13:
                setTextSafe(negativeButton, string);
                setViewVisibility(negativeButton, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void setButtonClickListener(final Integer buttonId, View.OnClickListener listener) {
        // The superclass runs first, so id 3 still reaches the fun-guide view; then ids 11 to 13
        // attach to the dialog's buttons.
        super.setButtonClickListener(buttonId, listener);
        switch (buttonId) {
            case 11:
                setClickListener(positiveButton, listener);
                break;
            case 12:
                setClickListener(neutralButton, listener);
                break;
            case 13:
                setClickListener(negativeButton, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public final void hideAllViews() {
        // Hides the three dialog buttons on top of the inherited views; setButtonText makes each
        // one visible again.
        super.hideAllViews();
        setViewVisibility(positiveButton, View.GONE);
        setViewVisibility(negativeButton, View.GONE);
        setViewVisibility(neutralButton, View.GONE);
    }

    @Override
    public final void onActivityDestroy(boolean showAd) {
        Logger.info("NormalInnerDialog", "onDestroy");
        // The positive button and the showAd flag are passed on to performOkOnDestroy.
        performOkOnDestroy(positiveButton, showAd);
    }

    public final String tag = "NormalInnerDialog";
}
