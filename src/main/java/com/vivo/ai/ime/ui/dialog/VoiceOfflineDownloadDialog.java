/*
 * Shows an offline voice-package download prompt whose title, visible rows and button labels
 * depend on dialogType, from 0 to 4. Button clicks are routed to a DownloadActionListener, which
 * must be set before the first click. When the device is on mobile data, continue for types 0, 2
 * and 4 first opens a separate flow-warning dialog. The connectivity receiver registered at that
 * point dismisses the warning and starts the matching download once Wi-Fi connects. Static helpers
 * unregister the two receivers and expose the dialog's state to that receiver.
 */
package com.vivo.ai.ime.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.TextUtil;
import app.network.NetworkUtils;
import app.ime.base.lib.ui.dialog.CloseDialogReceiver;
import app.ime.accessibility.DownloadCancelListener;
import app.ime.accessibility.DownloadDismissCleanup;
import app.ime.accessibility.DownloadKeyCancelListener;
import app.ime.accessibility.VoiceDialogDismissListener;
import app.ime.accessibility.VoiceDialogKeyListener;
import app.util3.CommonUtils;
import app.util3.DisplayUtils;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.lang.ref.WeakReference;

public class VoiceOfflineDownloadDialog extends LinearLayout implements View.OnClickListener {
    public RelativeLayout rootView;
    public TextView titleView;
    public TextView pkgVersionView;
    public TextView pkgSizeView;
    public TextView contentView;
    public ProgressBar progressBar;
    public TextView progressTextView;
    public TextView networkTipsView;
    public TextView cancelButton;
    public TextView continueButton;
    public Context context;
    public AlertDialog mainDialog;
    public AlertDialog flowWarnDialog;
    public DownloadActionListener continueListener;
    /**
     * Empty until set, and it is formatted into the version and size rows, so set both values
     * before showMainDialog.
     */
    public String offlinePkgSize = "";
    public String offlinePkgVersion = "";
    /**
     * Chooses the layout in showMainDialog and the actions in onClick, cancelAndDismiss and
     * getFlowWarnMessage. A value outside 0 to 4 leaves the inflated layout's defaults, and
     * continue then does nothing.
     */
    public int dialogType;
    /**
     * Both receivers exist from construction but are registered only by showMainDialog and
     * showFlowWarnDialog.
     */
    public BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);
    public NetWorkIntentReceiver networkReceiver = new NetWorkIntentReceiver(this);

    public VoiceOfflineDownloadDialog(Context context, int type) {
        super(context);
        this.context = context;
        dialogType = type;
        // Inflated without a parent, and this view, not the LinearLayout itself, is what the
        // AlertDialog displays.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.voice_offline_dialog_layout, null);
        titleView = rootView.findViewById(R.id.dialog_title);
        pkgVersionView = rootView.findViewById(R.id.dialog_offline_pkg_version);
        pkgSizeView = rootView.findViewById(R.id.dialog_offline_pkg_size);
        contentView = rootView.findViewById(R.id.dialog_content);
        progressBar = rootView.findViewById(R.id.progressbar);
        progressTextView = rootView.findViewById(R.id.progressbar_current_progress);
        networkTipsView = rootView.findViewById(R.id.dialog_network_tips);
        cancelButton = rootView.findViewById(R.id.dialog_check_cancel);
        continueButton = rootView.findViewById(R.id.dialog_check_continue);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    public void showMainDialog() {
        switch (dialogType) {
            // Type 0 offers a new version and shows the version and size with no progress.
            case 0:
                titleView.setText(context.getResources().getString(R.string.offline_voice_title_new_version));
                pkgVersionView.setVisibility(View.VISIBLE);
                pkgSizeView.setVisibility(View.VISIBLE);
                pkgVersionView.setText(context.getResources().getString(R.string.offline_voice_pkg_version, getOfflinePkgVersion()));
                pkgSizeView.setText(context.getResources().getString(R.string.offline_voice_pkg_size, getOfflinePkgSize()));
                contentView.setText(context.getResources().getString(R.string.offline_voice_content_1));
                progressBar.setVisibility(View.GONE);
                progressTextView.setVisibility(View.GONE);
                networkTipsView.setVisibility(View.GONE);
                cancelButton.setText(context.getResources().getString(R.string.offline_voice_cancel_1));
                continueButton.setText(context.getResources().getString(R.string.offline_voice_continue_1));
                break;
            // Type 1 hides the package details and progress, and its continue button retries.
            case 1:
                titleView.setText(context.getResources().getString(R.string.offline_voice_title_2));
                pkgVersionView.setVisibility(View.GONE);
                pkgSizeView.setVisibility(View.GONE);
                contentView.setText(context.getResources().getString(R.string.offline_voice_content_2));
                progressBar.setVisibility(View.GONE);
                progressTextView.setVisibility(View.GONE);
                networkTipsView.setVisibility(View.GONE);
                cancelButton.setText(context.getResources().getString(R.string.offline_voice_cancel_2));
                continueButton.setText(context.getResources().getString(R.string.offline_voice_continue_2));
                break;
            // Type 2 shows the package details together with the network tips row.
            case 2:
                titleView.setText(context.getResources().getString(R.string.offline_voice_title));
                pkgVersionView.setVisibility(View.VISIBLE);
                pkgSizeView.setVisibility(View.VISIBLE);
                pkgVersionView.setText(context.getResources().getString(R.string.offline_voice_pkg_version, getOfflinePkgVersion()));
                pkgSizeView.setText(context.getResources().getString(R.string.offline_voice_pkg_size, getOfflinePkgSize()));
                contentView.setText(context.getResources().getString(R.string.offline_voice_content_3));
                progressBar.setVisibility(View.GONE);
                progressTextView.setVisibility(View.GONE);
                networkTipsView.setVisibility(View.VISIBLE);
                cancelButton.setText(context.getResources().getString(R.string.offline_voice_cancel_3));
                continueButton.setText(context.getResources().getString(R.string.offline_voice_continue_3));
                break;
            // Type 3 shows the progress bar and percentage, which updateProgress drives, and its
            // continue button resumes the download.
            case 3:
                titleView.setText(context.getResources().getString(R.string.offline_voice_title));
                pkgVersionView.setVisibility(View.VISIBLE);
                pkgSizeView.setVisibility(View.VISIBLE);
                pkgVersionView.setText(context.getResources().getString(R.string.offline_voice_pkg_version, getOfflinePkgVersion()));
                pkgSizeView.setText(context.getResources().getString(R.string.offline_voice_pkg_size, getOfflinePkgSize()));
                contentView.setText(context.getResources().getString(R.string.offline_voice_content_3));
                progressBar.setVisibility(View.VISIBLE);
                progressTextView.setVisibility(View.VISIBLE);
                networkTipsView.setVisibility(View.GONE);
                cancelButton.setText(context.getResources().getString(R.string.offline_voice_cancel_3));
                continueButton.setText(context.getResources().getString(R.string.offline_voice_continue_4));
                break;
            // Type 4 shows only the size row.
            case 4:
                titleView.setText(context.getResources().getString(R.string.offline_voice_title));
                pkgVersionView.setVisibility(View.GONE);
                pkgSizeView.setVisibility(View.VISIBLE);
                pkgSizeView.setText(context.getResources().getString(R.string.offline_voice_pkg_size, getOfflinePkgSize()));
                contentView.setText(context.getResources().getString(R.string.offline_voice_content_3));
                progressBar.setVisibility(View.GONE);
                progressTextView.setVisibility(View.GONE);
                networkTipsView.setVisibility(View.GONE);
                cancelButton.setText(context.getResources().getString(R.string.offline_voice_cancel_4));
                continueButton.setText(context.getResources().getString(R.string.offline_voice_continue_5));
                break;
        }

        // Each call builds a new dialog and overwrites mainDialog.
        mainDialog = new AlertDialog.Builder(context).create();
        // A non-Activity context has no activity window, so the dialog needs an explicit window
        // type, and a receiver for the close-system-dialogs broadcast is registered. Overseas
        // builds before Android O use TYPE_SYSTEM_ALERT, and all others use
        // TYPE_INPUT_METHOD_DIALOG.
        if (!(context instanceof Activity)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(closeDialogReceiver, filter);
            if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
                mainDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                mainDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG);
            }
        }
        mainDialog.setView(rootView);
        mainDialog.setOnKeyListener(new VoiceDialogKeyListener(this));
        mainDialog.setOnDismissListener(new VoiceDialogDismissListener(this));
        // Not cancelable, so back presses and outside touches are left to the key listener instead
        // of closing the dialog.
        mainDialog.setCancelable(false);
        mainDialog.show();
    }

    /**
     * Closes the main dialog if it is showing and registers the connectivity receiver on every
     * call. The builder is rebuilt each time, but only the first call creates flowWarnDialog, so
     * later calls reuse that dialog's text and buttons and only replace its listeners.
     */
    public final void showFlowWarnDialog() {
        if (mainDialog != null && mainDialog.isShowing()) {
            dismissMainDialog();
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.offline_voice_flow_warn_title);
        builder.setMessage(getFlowWarnMessage(R.string.offline_voice_flow_warn_content));
        builder.setNegativeButton(R.string.dialog_cancel, new DownloadCancelListener(this));
        // The positive button's label uses the same type-dependent formatting as the message.
        builder.setPositiveButton(getFlowWarnMessage(R.string.offline_voice_flow_warn_confirm), new app.ime.accessibility.DownloadActionListener(this));
        if (flowWarnDialog == null) {
            flowWarnDialog = builder.create();
        }
        flowWarnDialog.setOnKeyListener(new DownloadKeyCancelListener(this));
        flowWarnDialog.setOnDismissListener(new DownloadDismissCleanup(this));
        flowWarnDialog.show();
    }

    public int getCurrentDialogType() {
        return dialogType;
    }

    public String getOfflinePkgSize() {
        return offlinePkgSize;
    }

    public String getOfflinePkgVersion() {
        return offlinePkgVersion;
    }

    /**
     * On cancel, types 2 and 3 cancel the download before every type reports onDialogClosed. On
     * continue, each type maps to one listener call, and types 0, 2 and 4 show the flow warning
     * instead while on mobile data.
     */
    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        int id = view.getId();
        if (id == R.id.dialog_check_cancel) {
            if (dialogType == 2 || dialogType == 3) {
                TextUtil.appendAndLog(TextUtil.newBuilder("begin cancel download, mDialogType="), dialogType, "VoiceOfflineDownloadDialog");
                continueListener.cancelDownload();
            }
            continueListener.onDialogClosed();
        } else if (id == R.id.dialog_check_continue) {
            switch (dialogType) {
                case 0:
                    if (isOnMobileData()) {
                        showFlowWarnDialog();
                    } else {
                        continueListener.startNewVersionDownload();
                    }
                    break;
                case 1:
                    continueListener.retryDownload();
                    break;
                case 2:
                    if (isOnMobileData()) {
                        showFlowWarnDialog();
                    } else {
                        continueListener.startDownloadAfterWarning();
                    }
                    break;
                case 3:
                    continueListener.resumeDownload();
                    break;
                case 4:
                    if (isOnMobileData()) {
                        showFlowWarnDialog();
                    } else {
                        continueListener.startDownloadOnMobile();
                    }
                    break;
            }
        }
    }

    public void setContinueBtnClickListener(DownloadActionListener listener) {
        continueListener = listener;
    }

    public void setOfflinePkgSize(String size) {
        offlinePkgSize = size;
    }

    public void setOfflinePkgVersion(String version) {
        offlinePkgVersion = version;
    }

    /**
     * mainDialog is null until showMainDialog has run, so this and isMainDialogShowing require
     * that call first.
     */
    public void dismissMainDialog() {
        mainDialog.dismiss();
    }

    public boolean isMainDialogShowing() {
        return mainDialog.isShowing();
    }

    /**
     * Type 3 ignores the request and the dialog stays open. Types 2 and 4 cancel the download
     * before dismissing, and the other types only dismiss.
     */
    public void cancelAndDismiss() {
        if (dialogType == 3) {
            return;
        }
        if (dialogType == 2 || dialogType == 4) {
            continueListener.cancelDownload();
        }
        dismissMainDialog();
    }

    public final boolean isOnMobileData() {
        // Treats connection type 1 from NetworkUtils as mobile data.
        return NetworkUtils.getConnectionType(context, null) == 1;
    }

    /**
     * For example, 42 sets the bar to 42 and the text to "42%", and the network tips row is hidden
     * while connected and shown while disconnected. At 100 or above the text switches to the
     * model-loading string and the tips row is left unchanged.
     */
    public void updateProgress(int progress) {
        if (progressTextView != null && progressBar != null) {
            progressBar.setProgress(progress);
            if (progress < 100) {
                progressTextView.setText(progress + "%");
                if (NetworkUtils.isConnected(context)) {
                    if ( networkTipsView.getVisibility() !=  View.GONE) {
                        networkTipsView.setVisibility(View.GONE);
                    }
                } else {
                    networkTipsView.setVisibility(View.VISIBLE);
                }
            } else {
                progressTextView.setText(R.string.offline_voice_model_loading);
            }
        }
    }

    /**
     * Formats resId with one argument: type 0 inserts offline_voice_flow_warn_confirm_2, types 2
     * and 4 insert offline_voice_flow_warn_confirm_1, and any other type gets an empty string.
     */
    public final String getFlowWarnMessage(int resId) {
        switch (dialogType) {
            case 0:
                return context.getString(resId, context.getString(R.string.offline_voice_flow_warn_confirm_2));
            case 2:
            case 4:
                return context.getString(resId, context.getString(R.string.offline_voice_flow_warn_confirm_1));
        }
        return "";
    }

    /**
     * Holds the dialog weakly so the registration does not keep it alive. On a connectivity
     * broadcast with Wi-Fi connected and the warning showing, it dismisses the warning and starts
     * the download for type 0, 2 or 4 without asking again.
     */
    public static class NetWorkIntentReceiver extends BroadcastReceiver {
        public WeakReference<VoiceOfflineDownloadDialog> dialogRef;

        public NetWorkIntentReceiver(VoiceOfflineDownloadDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VoiceOfflineDownloadDialog dialog = dialogRef.get();
            if (dialog != null && NetworkUtils.isWifiConnected(context)
                    && VoiceOfflineDownloadDialog.getFlowWarnDialog(dialog) != null
                    && VoiceOfflineDownloadDialog.getFlowWarnDialog(dialog).isShowing()) {
                VoiceOfflineDownloadDialog.getFlowWarnDialog(dialog).dismiss();
                int type = VoiceOfflineDownloadDialog.getDialogType(dialog);
                switch (type) {
                    case 0:
                        VoiceOfflineDownloadDialog.getContinueListener(dialog).startNewVersionDownload();
                        break;
                    case 2:
                        VoiceOfflineDownloadDialog.getContinueListener(dialog).startDownloadAfterWarning();
                        break;
                    case 4:
                        VoiceOfflineDownloadDialog.getContinueListener(dialog).startDownloadOnMobile();
                        break;
                }
            }
        }
    }

    /**
     * Uses the same Activity check as registration in showMainDialog. Android throws
     * IllegalArgumentException when unregistering a receiver that was never registered, so call
     * this only after showMainDialog.
     */
    public static void unregisterCloseReceiver(VoiceOfflineDownloadDialog dialog) {
        if (!(dialog.context instanceof Activity)) {
            dialog.context.unregisterReceiver(dialog.closeDialogReceiver);
        }
    }

    public static void unregisterNetWorkReceiver(VoiceOfflineDownloadDialog dialog) {
        // Valid only after showFlowWarnDialog has registered this receiver.
        dialog.context.unregisterReceiver(dialog.networkReceiver);
    }

    /**
     * These static accessors let the nested receiver reach the dialog's listener, type and warning
     * dialog.
     */
    public static DownloadActionListener getContinueListener(VoiceOfflineDownloadDialog dialog) {
        return dialog.continueListener;
    }

    public static int getDialogType(VoiceOfflineDownloadDialog dialog) {
        return dialog.dialogType;
    }

    public static AlertDialog getFlowWarnDialog(VoiceOfflineDownloadDialog dialog) {
        return dialog.flowWarnDialog;
    }

    /**
     * Download actions chosen per dialogType. Type 0 maps to startNewVersionDownload, type 1 to
     * retryDownload, type 2 to startDownloadAfterWarning, type 3 to resumeDownload and type 4 to
     * startDownloadOnMobile.
     */
    public interface DownloadActionListener {
        void cancelDownload();

        void onDialogClosed();

        void resumeDownload();

        void retryDownload();

        void startDownloadAfterWarning();

        void startDownloadOnMobile();

        void startNewVersionDownload();
    }
}
