/*
 * Settings screen for cloud sync of the lexicon, with four preferences loaded from XML: login, an
 * automatic-sync switch, sync now, and clear cloud data. Each listener callback first passes
 * through a PluginAgent hook, then branches on which preference fired. onResume re-derives the
 * enabled and checked state from login and network status, so coming back from the login or
 * account page refreshes the screen. The progress and confirmation dialogs are held in fields and
 * reused. External listener classes reach this activity's fields and steps through the static
 * bridges at the end.
 */
package com.vivo.ai.ime.setting.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import account.client.VivoMeltaZa;
import module.api.AccountModule;
import app.ime.holder.ImePanelService;
import app.ime.permission.PermissionManager;
import app.network.NetworkUtils;
import app.core.config.InputPanelImpl;
import app.cloud.service.CloudRequestService;
import app.ime.settings.SettingsManager;
import app.quicksetting.items.AccountLoginDialog;
import app.ime.voicesetting.DismissSyncDialogListener;
import app.ime.voicesetting.SyncBackClickListener;
import app.ime.voicesetting.SyncClearCallback;
import app.ime.voicesetting.SyncConfirmListener;
import app.ime.voicesetting.SyncResultCallback;
import app.ime.voicesetting.SyncStatusTask;
import lexicon.sync.LexiconFailCallback;
import lexicon.sync.SyncManager;
import app.storage.KeyValueStore;
import app.util3.AppConfig;
import app.util3.ToastUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.preference.AccountLoginPreference;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.xiaojinzi.component.anno.RouterAnno;

import java.text.SimpleDateFormat;
import java.util.Date;

@RouterAnno(
        host = "Setting",
        path = "SynchronousSettingActivity"
)
public class SynchronousSettingActivity extends PreferenceActivityCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public AccountLoginPreference accountLoginPreference;
    public CheckBoxPreference synchronousAutoPreference;
    public Preference immediatelySynPreference;
    public Preference clearCloudPreference;
    public VivoMeltaZa loginHelper;
    /**
     * Built on the first clear-cloud click and shown again on later clicks.
     */
    public AlertDialog confirmDialog;
    /**
     * Non-null from showProgressDialog until onDestroy or dismissProgressDialog dismisses it and
     * clears the field.
     */
    public ProgressDialog progressDialog;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The preferences must be inflated before the findPreference lookups below, which would
        // return null otherwise.
        addPreferencesFromResource(R.xml.synchronous_setting);

        // The back button is shown with setTitleLeftButtonIcon(2) in every case except when
        // AppConfig.isJoviIme is false and the intent flag is true.
        if (!AppConfig.isJoviIme && mIsJoviImeSetting) {

        } else {
            showTitleLeftButton();
            setTitleLeftButtonIcon(2);
        }
        setTitle(getResources().getString(R.string.synchronous_setting));

        // The click listener is set in both branches, even when the button itself is not shown
        // here.
        setTitleLeftButtonClickListener(new SyncBackClickListener(this));

        accountLoginPreference = (AccountLoginPreference) findPreference("accountLogin");
        synchronousAutoPreference = (CheckBoxPreference) findPreference("synchronous_auto");
        immediatelySynPreference = findPreference("immediatelySyn");
        clearCloudPreference = findPreference("clearCloud");

        loginHelper = VivoMeltaZa.getInstance(this);

        accountLoginPreference.setOnPreferenceClickListener(this);
        synchronousAutoPreference.setOnPreferenceChangeListener(this);
        immediatelySynPreference.setOnPreferenceClickListener(this);
        clearCloudPreference.setOnPreferenceClickListener(this);

        InputPanelImpl inputPanelImpl = (InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel();
        inputPanelImpl.setInputAction(0);
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this,preference, newValue);
        // Compared as text, so a Boolean true and the string "true" both count as on. Anything
        // else counts as off.
        boolean isOpen = newValue.toString().equals("true");
        if (preference == synchronousAutoPreference) {
            SettingsManager.setBoolean("synchronous_auto", isOpen);
            // The is_first_syn key is removed on every toggle, whether the switch turns on or off.
            KeyValueStore.defaultStore.storage.removeKey("is_first_syn");
            if (isOpen) {
                // Turning the switch on starts a sync at once with argument 1 and no callback.
                // Turning it off starts nothing.
                SyncManager.INSTANCE.trySync(1, null);
            }
        }
        // Returning true lets the checkbox take the new value.
        return true;
    }

    public final void showRecoveryDialog() {
        AccountLoginDialog dialog = new AccountLoginDialog(this, R.style.RecoveryDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void showProgressDialog(int message) {
        // While a dialog is already held the call does nothing and the first message stays. For
        // example, a clear started while the sync dialog is still up keeps showing the sync
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(SynchronousSettingActivity.this);
            progressDialog.setMessage(getString(message));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }



    @Override
    public boolean onPreferenceClick(Preference preference) {
        PluginAgent.onPreferenceClick(this,preference);
        if (preference == accountLoginPreference) {
            // When the network is not ready, the permission flow is shown and handed a
            // SyncStatusTask for this activity instead of logging in.
            if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
                PermissionManager.Holder.INSTANCE.showGroupC(this, new SyncStatusTask(this));
            } else {
                login();
            }
        } else if (preference == immediatelySynPreference) {
            // With no connection, a short toast is shown and the click is still reported as
            // handled.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.showTextToast(this, getString(R.string.no_network_message), 0);
                return true;
            }

            showProgressDialog(R.string.synchronous_progress);
            // Unlike the switch, this passes 2 along with a SyncResultCallback bound to this
            // activity, after the progress dialog is opened.
            SyncManager.INSTANCE.trySync(2, new SyncResultCallback(this));

        } else if (preference == clearCloudPreference) {
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.showTextToast(this, getString(R.string.no_network_message), 0);
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.synchronous_clear_cloud);
            builder.setMessage(R.string.synchronous_dialog_content);
            builder.setNegativeButton(R.string.dialog_cancel, new DismissSyncDialogListener(this));
            builder.setPositiveButton(R.string.synchronous_dialog_confirm, new SyncConfirmListener(this));
            // A builder is made on every click, but only the first one becomes the dialog. Later
            // clicks show the cached dialog.
            if (confirmDialog == null) {
                confirmDialog = builder.create();
            }
            confirmDialog.show();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreferenceStates();
    }

    public final void updatePreferenceStates() {
        // All three sync actions are usable only when logged in with the network ready. Otherwise
        // they are disabled, the switch is shown off and the last-sync summary is cleared.
        if (loginHelper.isLogin() && PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            synchronousAutoPreference.setEnabled(true);
            immediatelySynPreference.setEnabled(true);
            clearCloudPreference.setEnabled(true);
            // The switch shows the value stored through SettingsManager, the same key that
            // onPreferenceChange writes.
            boolean isOpenSyn = SettingsManager.getBoolean("synchronous_auto");
            synchronousAutoPreference.setChecked(isOpenSyn);
            showLastSyncTime();
        } else {
            synchronousAutoPreference.setEnabled(false);
            immediatelySynPreference.setEnabled(false);
            clearCloudPreference.setEnabled(false);
            synchronousAutoPreference.setChecked(false);
            immediatelySynPreference.setSummary("");
        }
        // The login row is refreshed in both cases.
        accountLoginPreference.refreshLoginState();
    }

    public final void login() {
        // A logged-in user is taken to the account page; otherwise a login is started for this
        // app's package.
        boolean isLogin = loginHelper.isLogin();

        if (isLogin) {
            loginHelper.toVivoAccount(this);
        } else {
            loginHelper.login("com.vivo.ai.ime", "login","1",this);
        }
    }

    public final void clearCloudData() {
        showProgressDialog(R.string.synchronous_clear_progress);

        SyncClearCallback clearCallback = new SyncClearCallback(this);
        // The cast assumes the account module's provider is a CloudRequestService.
        CloudRequestService service = (CloudRequestService) AccountModule.Companion.getProvider();
        // The clear callback is wrapped in a LexiconFailCallback. The progress dialog opened above
        // stays up until something dismisses it, such as dismissProgressDialog.
        service.syncLexiconStatus(new LexiconFailCallback(clearCallback));
    }

    public final void showLastSyncTime() {
        Long lastSynTime = KeyValueStore.defaultStore.getLong("last_syn_time", 0L);
        // A stored 0 means no sync has been recorded, and the summary is then left as it is.
        if (lastSynTime == 0) {
            return;
        }
        // Formats as year-month-day hour:minute in the default locale and time zone. The result is
        // appended directly after the label text.
        String synTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastSynTime));

        immediatelySynPreference.setSummary(getString(R.string.synchronous_last_time) + synTime);
    }

    // Bridges for the listener classes of this screen.
    public static VivoMeltaZa getLoginHelper(SynchronousSettingActivity activity) {
        return activity.loginHelper;
    }

    public static Context getContext(SynchronousSettingActivity activity) {
        return activity.context;
    }

    public static void triggerLogin(SynchronousSettingActivity activity) {
        activity.login();
    }

    public static void triggerPreferenceRefresh(SynchronousSettingActivity activity) {
        activity.updatePreferenceStates();
    }

    public static void triggerRecoveryDialog(SynchronousSettingActivity activity) {
        activity.showRecoveryDialog();
    }

    public static void triggerClearCloud(SynchronousSettingActivity activity) {
        activity.clearCloudData();
    }

    public static void triggerLastSyncRefresh(SynchronousSettingActivity activity) {
        activity.showLastSyncTime();
    }

    // Dismisses the activity's progress dialog, if one is showing, and forgets it.
    public static void dismissProgressDialog(SynchronousSettingActivity activity) {
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
