/*
 * Drives the upgrade prompt shown inside VivoUpgradeActivityDialog. initDialog wraps a view
 * supplied by a subclass in a CompatDialog, shows it and binds the child views. updateDialog takes
 * the DialogConfig held by the bridge and hides every view. It then shows only the views whose
 * integer keys appear in the config's value map, using text resolved by resolveDisplayValue, and
 * attaches the config's listeners. saveViewState writes the current progress and checkbox state
 * back into that config and hands it to the bridge, so a later updateDialog can restore them. The
 * showing flag is shared between dismiss and the dismiss listener, so a dismissal made by code is
 * told apart from one made by the user.
 */
package com.vivo.upgradelibrary.moduleui.dialog.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.TaskScheduler;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.TrafficUpgradeChecker;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUi;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.util.Map;

public abstract class BaseUpgradeDialog implements DialogUi {
    /**
     * Log tag for instance logging; the static helpers repeat the same literal because they cannot
     * read this field.
     */
    public final String tag = "SdkDialog";
    public static boolean sEnabled;
    public CompatDialog dialog;
    public View contentView;
    /**
     * Copied from the config on each updateDialog; KeyBackListener reads it to choose between
     * clicking cancel and swallowing the back key.
     */
    public boolean cancelable = false;

    public TextView titleView;
    public TextView versionView;
    public TextView descTitleView;
    public TextView descMessage;
    public ViewGroup downloadProgressLayout;
    public ProgressBar downloadProgressBar;
    public TextView progressText;
    public TextView installMessage;
    public TextView errorMessage;
    /**
     * Bound to the layout's no-more-warning box; key 7 sets its text and key 71 carries its
     * checked state.
     */
    public CheckBox noMoreWarningCheckBox = null;
    public TextView okButton;
    public TextView cancelButton;
    public TextView singleButton;
    public ViewGroup okButtonLayout;
    public ViewGroup cancelButtonLayout;
    public ViewGroup singleButtonLayout;

    /**
     * Left at the int default of 0, so a saved unchecked box is stored as 0 and a checked one as
     * 1.
     */
    public static int UNCHECKED_STATE; // unselected
    public static int CHECKED_STATE = 1; // selected

    public static String sDefaultText;

    public DialogConfig dialogInfo;

    /**
     * Taken from UpgradeModleBuilder in bindViews; when it is set, it receives the content view
     * after binding and a callback after every updateDialog.
     */
    public DialogListener dialogListener = null;

    // false when the dialog was dismissed by code; the dismiss listener then keeps the activity open
    public boolean showing = true;

    @Override
    public final void show() {
        Logger.info(tag, "showDialog");
        // Does nothing until initDialog has built the dialog and the host activity exists;
        // resetting showing lets a later user dismissal reach the cancel path in DismissListener.
        if (null != dialog && null != VivoUpgradeActivityDialog.getActivity()) {
            showing = true;
            dialog.show();
        }
    }

    @Override
    public final void dismiss() {
        Logger.info(tag, "dismissDialog");
        if (null != dialog) {
            // Cleared before dismissing, because DismissListener runs as a result of this call and
            // must see that the close came from code.
            showing = false;
            dialog.dismiss();
        }
    }

    @Override
    public final void onHomePressed() {
        Logger.info(tag, "clickHome");
        // Without a notification bridge there is nowhere to move the download, so pressing Home
        // leaves the dialog untouched.
        INotification iNotification = ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification();
        boolean isNotificationEnabled = false;
        boolean isNotificationShowing = false;
        if (null == iNotification) {
            Logger.info(tag, "iNotification==null");
            return;
        } else {
            isNotificationEnabled = iNotification.isNotificationEnabled(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
            isNotificationShowing = iNotification.isShowing();
        }
        boolean hasDownloadingTask = TaskScheduler.getInstance().hasTasks();
        // The ok button is clicked only when a download is running, no notification is showing yet
        // and notifications are enabled; otherwise the state is only logged.
        if (hasDownloadingTask && !isNotificationShowing && isNotificationEnabled) {
            if (null != dialogInfo && null != dialogInfo.getValues()) {
                // Key 11 holds the ok button's string key; the click goes ahead only if that key
                // resolves to the same localized text as key 18. When the config or its values are
                // missing, this check is skipped and the click happens anyway.
                Integer leftBtnTextRes = dialogInfo.getValues().get(11);
                if (null == leftBtnTextRes || !getLocalizedString(leftBtnTextRes).equals
                        (getLocalizedString(18))) {
                    Logger.info(tag, "leftBtnText is not back download ：" + leftBtnTextRes);
                    return;
                }
            }
            if (null != okButton) {
                okButton.performClick();
            }
        } else {
            Logger.info(tag, "hasDownloadingTask is " + hasDownloadingTask + "  isNotificationShowing " + isNotificationShowing + " " + "areNotificationsEnabled is " + isNotificationEnabled);
        }
    }

    @Override
    public final void saveViewState() {
        // Needs a config from a previous updateDialog, because the map is read without a null
        // check.
        Map<Integer, Integer> viewInfo = dialogInfo.getValues();
        if (null != downloadProgressBar && viewInfo.containsKey(6)) {
            // Progress is stored as a raw integer under key 6; resolveDisplayValue turns it back
            // into text, and setViewText parses that text on restore.
            viewInfo.put(6, downloadProgressBar.getProgress());
        }
        if (null != noMoreWarningCheckBox && viewInfo.containsKey(7)) {
            // The checked state is saved only when the checkbox text key 7 is present. It goes
            // under key 71 as 1 or 0, which updateDialog applies once and then removes.
            viewInfo.put(71, noMoreWarningCheckBox.isChecked() ? CHECKED_STATE : UNCHECKED_STATE);
        }
        // Hands the updated config back to the bridge, where the next updateDialog consumes it.
        ModuleBridgeManager.ModuleBridgeHolder.instance.setBean(dialogInfo);
    }

    /**
     * bind view
     */
    public void bindViews() {
        // Returns quietly before initDialog has created the content view, leaving every view field
        // null. The setters below all tolerate null views.
        if (null == contentView) {
            return;
        }
        titleView = (TextView) contentView.findViewById(R.id.vivo_upgrade_title);
        versionView = (TextView) contentView.findViewById(R.id.vivo_upgrade_version);
        descTitleView = (TextView) contentView.findViewById(R.id.vivo_upgrade_desc_title);
        descMessage = (TextView) contentView.findViewById(R.id.vivo_upgrade_desc_message);
        downloadProgressLayout = (ViewGroup) contentView.findViewById(R.id.vivo_upgrade_download_progress_layout);
        downloadProgressBar = (ProgressBar) contentView.findViewById(R.id.vivo_upgrade_update_dialog_download_progress_bar);
        progressText = (TextView) contentView.findViewById(R.id.vivo_upgrade_progress_text);
        installMessage = (TextView) contentView.findViewById(R.id.vivo_upgrade_install_message);
        errorMessage = (TextView) contentView.findViewById(R.id.vivo_upgrade_errormsg);
        noMoreWarningCheckBox = (CheckBox) contentView.findViewById(R.id.vivo_upgrade_no_more_warning);
        okButton = (TextView) contentView.findViewById(R.id.vivo_upgrade_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.vivo_upgrade_cancel);
        singleButton = (TextView) contentView.findViewById(R.id.vivo_upgrade_singlebtn);
        okButtonLayout = (ViewGroup) contentView.findViewById(R.id.vivo_upgrade_okBtnLayout);
        cancelButtonLayout = (ViewGroup) contentView.findViewById(R.id.vivo_upgrade_cancelBtnLayout);
        singleButtonLayout = (ViewGroup) contentView.findViewById(R.id.vivo_upgrade_singleBtnLayout);

        if (null != descMessage) {
            // scrollable textview
            descMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        dialogListener = UpgradeModleBuilder.dialogListener;
        if(null != dialogListener){
            // The external listener gets the content view only after every field is bound, so it
            // can replace or restyle views the base class already holds.
            dialogListener.initDialog(contentView);
        }
    }

    /**
     * hide all view before update
     */
    public void hideAllViews() {
        // Every view starts GONE so that only keys present in the next config become visible; a
        // key missing from a new config therefore leaves its view hidden rather than showing stale
        // text.
        setViewVisibility(titleView, View.GONE);
        setViewVisibility(versionView, View.GONE);
        setViewVisibility(descTitleView, View.GONE);
        setViewVisibility(descMessage, View.GONE);
        setViewVisibility(downloadProgressLayout, View.GONE);
        setViewVisibility(noMoreWarningCheckBox, View.GONE);
        setViewVisibility(installMessage, View.GONE);
        setViewVisibility(errorMessage, View.GONE);
        setViewVisibility(okButton, View.GONE);
        setViewVisibility(singleButton, View.GONE);
        setViewVisibility(cancelButton, View.GONE);
        setViewVisibility(okButtonLayout, View.GONE);
        setViewVisibility(cancelButtonLayout, View.GONE);
        setViewVisibility(singleButtonLayout, View.GONE);
    }

    @Override
    public void initDialog() {
        Logger.info(tag, "initDialog");
        // The dialog needs the host activity as its context; without one nothing is built and
        // dialog stays null, so show and dismiss do nothing.
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (null == activityDialog) {
            Logger.error(tag, "activityDialog is null!");
            return;
        }
        contentView = createContentView(activityDialog);
        dialog = new CompatDialog(
                activityDialog);
        dialog.setView(contentView);
        dialog.buildDialog();
        // Touching outside never closes the dialog; back-key handling is left to KeyBackListener
        // and closing to DismissListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyBackListener());
        dialog.setOnDismissListener(new DismissListener());
        // The dialog is shown before bindViews, so subclasses overriding bindViews run with the
        // dialog already visible.
        dialog.show();
        bindViews();
    }

    @Override
    public final void updateDialog() {
        Logger.info(tag, "updateDialog");
        // Each config is used once: it is cleared from the bridge on read. A call when the bridge
        // holds none sets dialogInfo to null and returns without touching any view.
        DialogConfig bean = ModuleBridgeManager.ModuleBridgeHolder.instance.getBean();
        if (null != bean) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.setBean(null);
        }
        dialogInfo = bean;
        if (null == dialogInfo) {
            return;
        }
        cancelable = dialogInfo.getCancelable();
        boolean isOSSix;
        // Cancelable is pushed to the dialog only on API level R or later, and only when
        // ExtendUtils reports an overseas build; elsewhere only the back-key handling reads the
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isOSSix = true;
        } else {
            isOSSix = false;
        }
        if (isOSSix && ExtendUtils.isOverseas() && null != dialog) {
            Logger.info(tag, "setCancelable");
            dialog.setCancelable(cancelable);
        }
        Logger.info(tag, "updateDialog");
        hideAllViews();
        int btnNum = 0;
        if (null == dialogInfo) {
            Logger.info(tag, "dialogInfo is null");
        } else {
            Map<Integer, Integer> mapViewInfo = dialogInfo.getValues();
            if (null == mapViewInfo) {
                Logger.info(tag, "dialogInfo.getViewInfoMap() is null");
            } else {
                for (Map.Entry<Integer, Integer> entry : mapViewInfo.entrySet()) {
                    // Every entry goes through both setters; each ignores keys it does not handle,
                    // so one key may update a text view, a button or nothing.
                    setViewText(entry.getKey(), resolveDisplayValue(entry.getKey(), entry.getValue()));
                    setButtonText(entry.getKey(), resolveDisplayValue(entry.getKey(), entry.getValue()));
                    // btnNum counts the button keys present. For example, a map with keys 1, 11
                    // and 13 gives 2, so setButtonStyle uses the emphasized and plain drawables
                    // rather than the single-button color.
                    switch (entry.getKey()) {
                        case 11:
                        case 12:
                        case 13:
                            btnNum++;
                            break;
                        default:
                            break;
                    }
                }
                // Key 71 is dropped once applied, so a later saveViewState must write it again for
                // the checked state to be restored another time.
                mapViewInfo.remove(71);
                setButtonStyle(btnNum);
            }
        }

        if (null == dialogInfo) {
            Logger.info(tag, "dialogInfo is null");
        } else {
            // Listeners from the config are attached only after all texts are set, so restoring
            // the checkbox state in the loop above does not run this config's checked-change
            // listener.
            Map<Integer, View.OnClickListener> mapOnclickListener = dialogInfo.getListeners();
            if (null == mapOnclickListener) {
                Logger.info(tag, "dialogInfo.getViewListenerMap is null");
            } else {
                for (Map.Entry<Integer, View.OnClickListener> entry : mapOnclickListener.entrySet()) {
                    Logger.debug(tag, "mapOnclickListener key :" + entry.getKey());
                    setButtonClickListener(entry.getKey(), entry.getValue());
                }
                Map<Integer, CompoundButton.OnCheckedChangeListener> mapOnCheckedChangedListener = dialogInfo.getCompoundListeners();
                if (null == mapOnCheckedChangedListener) {
                    Logger.info(tag, "dialogInfo.getCheckedChangeListenerMap is null");
                } else {
                    for (Map.Entry<Integer, CompoundButton.OnCheckedChangeListener> entry : mapOnCheckedChangedListener.entrySet()) {
                        Logger.debug(tag, "mapOnCheckedChangedListener key :" + entry.getKey());
                        setCheckedListener(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        //更新对话框
        if (null != dialogListener) {
            // Runs last, so any change the external listener makes to the views overrides the
            // built-in update.
            dialogListener.updateDialog();
        }
    }

    @Override
    public void onPause() {

    }
    @Override
    public final void onResume() {
        Logger.info(tag, "onResume");
        INotification iNotification = ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification();
        if (null == iNotification) {
            Logger.info(tag, "onResume iNotification==null");
            return;
        }
        // Coming back to the foreground hands the notification bridge its context to restore its
        // notification; with no bridge this is only logged.
        iNotification.resumeNotification(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
    }

    /**
     * Subclasses inflate the layout here; its ids must match the ones bindViews looks up, or the
     * matching fields stay null and those keys are skipped.
     */
    public abstract View createContentView(Activity activityDialog);

    /**
     * get the latest version and package size text
     * @return version and size
     */
    public static String getVersionAndSize() {
        String versionTitle = "";
        UpgradeCallback ins = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
        // Returns an empty string when the upgrade manager or its update info is missing.
        if (null != ins && null != ins.getAppupdateInfo()) {
            StringBuilder sb = new StringBuilder();
            // For example, a version name of 2.1.0 gives the version label, ": V2.1.0", then a
            // newline on overseas builds or four spaces elsewhere, then the size label and the
            // formatted real size.
            sb.append(getLocalizedString(5)).append(": ").append("V").append(
                    ins.getAppupdateInfo().vername);
            if (ExtendUtils.isOverseas()) {
                sb.append("\n");
            } else {
                sb.append("    ");
            }
            sb.append(getLocalizedString(6)).append(": ");
            sb.append(ExtendUtils.formatFileSize(ins.getAppupdateInfo().getRealSize()));
            versionTitle = sb.toString();
        }
        return versionTitle;
    }

    /**
     * get localized string according to the string key of the bridge handler
     */
    public static String getLocalizedString(int id) {
        String errConfirm = "";
        Context ctx = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        if (null == ctx) {
            return errConfirm;
        }
        try {
            // The integer key is first mapped to a resource id by the bridge handler, then
            // resolved with Context.getString; any failure is logged and yields an empty string.
            errConfirm = ctx.getString(ModuleBridgeManager.ModuleBridgeHolder.instance.getBridgeHandler().getStringResourceId(id));
        } catch (Exception e) {
            Logger.errorWithThrowable("SdkDialog", "Exception:" + e.getMessage(), e);
        }
        return errConfirm;
    }

    /**
     * get localized download message with an argument
     * @param arg for placeholder.
     */
    public static String getFormattedString(String arg) {
        String errConfirm = "";
        Context ctx = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        if (null == ctx) {
            return errConfirm;
        }
        try {
            // Always uses string key 9, with arg filling its format placeholder; for example,
            // passing "3" inserts 3 into that localized message.
            errConfirm = ctx.getString(ModuleBridgeManager.ModuleBridgeHolder.instance.getBridgeHandler().getStringResourceId(9), arg);
        } catch (Exception e) {
            Logger.errorWithThrowable("SdkDialog", "Exception:" + e.getMessage(), e);
        }
        return errConfirm;
    }

    /**
     * get download tip containing traffic upgrade information
     */
    public static String getDownloadTip() {
        String flow = TrafficUpgradeChecker.getTrafficUpgradeText(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
        // The literal placeholder token in localized string key 7 is replaced with the traffic
        // text from TrafficUpgradeChecker; if that string lacks the token, it is returned
        // unchanged.
        return getLocalizedString(7).replace("+_++_+", flow);
    }

    @Override
    public final void setProgress(int progress) {
        if (null != downloadProgressBar) {
            downloadProgressBar.setProgress(progress);
        }
        if (null != progressText) {
            // Shows the same integer as text; for example, 42 becomes "42%".
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onActivityDestroy(final boolean isFinishing) {
        Logger.info(tag, "onDestroy");
        // Passes the bound ok button to the static helper, which decides whether a running
        // download must be confirmed before the activity goes away.
        performOkOnDestroy(okButton, isFinishing);
    }

    /**
     * clicks the ok button while a download is in progress and the activity is destroyed
     */
    public static void performOkOnDestroy(TextView okButton, boolean isFinishing) {
        if (null == okButton) {
            Logger.info("SdkDialog", "button is null !");
            return;
        }
        // Counted before the task check so the log always shows it. It matters only when the
        // activity is being destroyed without finishing.
        int activityNum = DialogUtils.getActivityCount();
        Logger.info("SdkDialog", "onDestroy activityNum " + activityNum);
        if (TaskScheduler.getInstance().hasTasks()) {
            Logger.info("SdkDialog", "onDestroy hasDownloadingTask " + TaskScheduler.getInstance().hasTasks());
            // With a download running, a finishing activity always clicks ok. Otherwise ok is
            // clicked only when at most one activity is counted; for example, a count of 2 clicks
            // nothing.
            if (!isFinishing) {
                if (activityNum <= 1) {
                    Logger.info("SdkDialog", "onDestroy  mPositiveBtn.performClick()");
                    okButton.performClick();
                }
            } else {
                Logger.info("SdkDialog", "onDestroy mPositiveBtn.performClick() ");
                okButton.performClick();
            }
        }
    }

    /**
     * according to type deal the value.
     */
    public static String resolveDisplayValue(Integer key, Integer value) {
        String content = "";
        // Turns a stored integer into display text according to its key; most values are string
        // keys passed to getLocalizedString, and an empty result is only logged.
        switch (key) {
            case 2:
                // Key 2 ignores its value and builds the version and size line from the current
                // update info.
                content = getVersionAndSize();
                break;
            case 9:
                content = getDownloadTip();
                break;
            case 71:
                // Gives the boolean text that setViewText parses for the checkbox: 1 gives "true",
                // and 0 or any other number gives "false".
                if (value == CHECKED_STATE) {
                    content = "true";
                } else {
                    content = "false";
                }
                break;
            case 5:
                // Value 5 under key 5 shows the update info's own description in place of a
                // localized string; it stays empty when no update info exists.
                if (5 == value) {
                    UpgradeCallback upgradeManager = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
                    if (null != upgradeManager && null != upgradeManager.getAppupdateInfo()) {
                        content = upgradeManager.getAppupdateInfo().description;
                    }
                } else {
                    content = getLocalizedString(value);
                }
                break;
            case 6:
                // Progress stays numeric; for example, 42 becomes "42", which setViewText parses
                // back into the bar.
                content = Integer.toString(value);
                break;
            case 7:
                // Value 9 under key 7 is formatted with UpgradeModleBuilder.ignoreDays. For
                // example, an argument of 3 is passed as the string "3".
                if (9 == value) {
                    content = getFormattedString(Integer.toString(UpgradeModleBuilder.ignoreDays));
                } else {
                    content = getLocalizedString(value);
                }
                break;
            default:
                content = getLocalizedString(value);
                break;
        }
        if (TextUtils.isEmpty(content)) {
            Logger.info("SdkDialog", "switchKeyReturnValue content null");
        }
        return content;
    }

    /**
     * set locolized button text according to the relative resource.
     * @param key the request key
     * @param value String value.
     */
    public void setButtonText(Integer key, String value) {
        // Keys 11, 12 and 13 map to the ok, single and cancel buttons; each is shown together with
        // its layout, because hideAllViews hid both.
        switch (key) {
            case 11:
                setTextSafe(okButton, value);
                setViewVisibility(okButtonLayout, View.VISIBLE);
                setViewVisibility(okButton, View.VISIBLE);
                break;
            case 12:
                setTextSafe(singleButton, value);
                setViewVisibility(singleButtonLayout, View.VISIBLE);
                setViewVisibility(singleButton, View.VISIBLE);
                break;
            case 13:
                setTextSafe(cancelButton, value);
                setViewVisibility(cancelButtonLayout, View.VISIBLE);
                setViewVisibility(cancelButton, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * set processed text according to the key type.
     * @param key the request key
     * @param value String value.
     */
    public void setViewText(Integer key, String value) {
        Logger.info(tag, key + "--" + value);
        switch (key) {
            case 1:
                setTextSafe(titleView, value);
                setViewVisibility(titleView, View.VISIBLE);
                break;
            case 2:
                setTextSafe(versionView, value);
                setViewVisibility(versionView, View.VISIBLE);
                break;
            case 4:
                setTextSafe(descTitleView, value);
                setViewVisibility(descTitleView, View.VISIBLE);
                break;
            case 5:
                // The description is put through DialogUtils.fromHtml and then set as a plain
                // String via toString.
                setTextSafe(descMessage, DialogUtils.fromHtml(value).toString());
                setViewVisibility(descMessage, View.VISIBLE);
                break;
            case 7:
                setTextSafe(noMoreWarningCheckBox, value);
                setViewVisibility(noMoreWarningCheckBox, View.VISIBLE);
                break;
            case 9:
                setTextSafe(installMessage, value);
                setViewVisibility(installMessage, View.VISIBLE);
                break;
            case 10:
                setTextSafe(errorMessage, value);
                setViewVisibility(errorMessage, View.VISIBLE);
                break;
            case 6:
                ProgressBar progressBar = this.downloadProgressBar;
                TextView textView = this.progressText;
                if (progressBar == null) {
                    Logger.error(tag, "ProgressBar " + value + " is null");
                } else if (textView == null) {
                    Logger.error(tag, "textView " + value + " is null");
                } else {
                    // An empty value shows 0%, and the layout, text and bar are made visible even
                    // when one of them is missing.
                    int progress = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
                    textView.setText(progress + "%");
                    progressBar.setProgress(progress);
                }

                setViewVisibility(downloadProgressLayout, View.VISIBLE);
                setViewVisibility(progressText, View.VISIBLE);
                setViewVisibility(downloadProgressBar, View.VISIBLE);
                break;
            case 71:
                if (null == noMoreWarningCheckBox) {
                    Logger.error(tag, "CheckBox " + value + " is null");
                    return;
                }
                if (TextUtils.isEmpty(value)) {
                    noMoreWarningCheckBox.setChecked(false);
                } else {
                    try {
                        // parseBoolean returns true only for "true" in any letter case; any other
                        // text unchecks the box.
                        noMoreWarningCheckBox.setChecked(Boolean.parseBoolean(value));
                    } catch (Exception e) {
                        Logger.debug(tag, "CheckBox_value:" + value);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * set button style according to the amounts of buttons.
     */
    public void setButtonStyle(int btnNum) {
        // Button styling changes only on overseas builds; other builds keep the layout's own
        // backgrounds.
        if (ExtendUtils.isOverseas()) {
            Activity activityDialog = VivoUpgradeActivityDialog.getActivity();
            if (null == activityDialog) {
                Logger.info(tag, "vivoUpgradeActivityDialog is null");
                return;
            }
            // With exactly one button, all three buttons get the same flat color, whichever one is
            // visible; with any other count, ok gets the emphasized drawable and the rest get the
            // plain one.
            if (1 == btnNum) {
                if (null != singleButton) singleButton.setBackgroundColor(activityDialog.getResources().
                        getColor(R.color.vivo_upgrade_os11_onebtn_color));
                if (null != okButton) okButton.setBackgroundColor(activityDialog.getResources().
                        getColor(R.color.vivo_upgrade_os11_onebtn_color));
                if (null != cancelButton) cancelButton.setBackgroundColor(activityDialog.getResources().
                        getColor(R.color.vivo_upgrade_os11_onebtn_color));
                return;
            }

            if (null != okButton) okButton.setBackgroundDrawable(activityDialog.getResources().getDrawable
                    (R.drawable.vivo_upgrade_dialog_os11_btnemphasize));
            if (null != singleButton) singleButton.setBackgroundDrawable(activityDialog.getResources().getDrawable
                    (R.drawable.vivo_upgrade_dialog_os11_btnnoemphasize));
            if (null != cancelButton) cancelButton.setBackgroundDrawable(activityDialog.getResources().getDrawable
                    (R.drawable.vivo_upgrade_dialog_os11_btnnoemphasize));
        }
    }

    /**
     * set the onClickListner for buttons.
     * @param value OnClickListener.
     */
    public void setButtonClickListener(Integer key, View.OnClickListener value) {
        // Uses the same key-to-button mapping as setButtonText; keys without a button are ignored.
        switch (key) {
            case 12:
                setClickListener(singleButton, value);
                break;
            case 11:
                setClickListener(okButton, value);
                break;
            case 13:
                setClickListener(cancelButton, value);
                break;
            default:
                break;
        }
    }

    /**
     * set the listener of Checkbox.
     * @param value OnCheckedChangeListener.
     */
    public void setCheckedListener(Integer key, CompoundButton.OnCheckedChangeListener value) {
        // Only key 7 has a checkbox; other keys are ignored.
        switch (key) {
            case 7:
                if (null == noMoreWarningCheckBox) {
                    Logger.info(tag, "chackbox is null ");
                    return;
                }
                noMoreWarningCheckBox.setOnCheckedChangeListener(value);
                break;
            default:
                break;
        }
    }

    /**
     * on back key clicked listener for dialog.
     */
    public final class KeyBackListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the key-up of a back press that is not a repeat, so a long press counts
            // once.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()
                    == KeyEvent.ACTION_UP)) {
                if (event.getRepeatCount() == 0) {
                    Logger.info(tag, "OnKeyBackListener");
                    // A cancelable dialog treats back as a cancel click and returns false, so the
                    // event is not consumed; a non-cancelable one consumes the key so back does
                    // nothing.
                    if (cancelable) {
                        if (null != cancelButton) {
                            cancelButton.performClick();
                        }
                    } else {
                        Logger.info(tag, "mBackKeyUsed is " + cancelable);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private final class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            Logger.info(tag, "OnDialogDismissListener");
            // Nothing is done once the host activity is no longer active.
            if (!VivoUpgradeActivityDialog.isActive()) {
                return;
            }
            if (!showing) {
                Logger.info(tag, "OnDialogDismissListener no finish activity");
                return;
            }
            Logger.info(tag, "OnDialogDismissListener finish activity");
            // A dismissal made by the user is routed through the cancel button's listener when it
            // is bound; only without that button is the activity closed directly.
            if (null != cancelButton) {
                cancelButton.performClick();
                return;
            }
            Logger.info(tag, "OnDialogDismissListener finish");
            VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
            if(null != activity){
                activity.innerFinishActivity();
            }
        }
    }

    public static void setTextSafe(TextView textView, String value) {
        if (null == textView) {
            Logger.error("SdkDialog", "textView " + value + " is null");
            return;
        }
        textView.setText(value);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (null == view) {
            return;
        }
        // Only VISIBLE and GONE are applied; INVISIBLE or any other value leaves the view as it
        // is.
        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public static void setClickListener(View targetView, View.OnClickListener listener) {
        // Missing views are logged and skipped, so a config key whose view the layout lacks does
        // not stop the remaining keys.
        if (null == targetView) {
            Logger.info("SdkDialog", "viewSetOnClickListener :view is null");
            return;
        }
        targetView.setOnClickListener(listener);
    }
}
