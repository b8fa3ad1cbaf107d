/*
 * Shows the app's version row in settings and runs the app update check through the shared
 * UpgradeManager singleton. checkUpgrade asks for permission group C and passes isManual to an
 * UpgradeGrantedCallback. startUpgradeCheck registers this preference with the manager and starts
 * the version query. onResult stores the answer in hasNewVersion, which onCreateView reads when it
 * sets the new-version flag. onActivityDestroy detaches the preference from the manager and closes
 * a progress dialog that is showing, so a later check has to register again through
 * startUpgradeCheck.
 */
package com.vivo.ai.ime.setting.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.network.NetworkUtils;
import app.calendar.lunar.ImeUtils;
import app.ime.upgrade.UpgradeManager;
import app.ime.upgrade.ResultListener;
import app.ime.upgrade.UpgradeHandler;
import app.ime.upgrade.UpgradeTouchListener;
import app.ime.upgrade.UpgradeGrantedCallback;
import app.ime.upgrade.PreferenceUpgradeCallback;
import app.ime.settings.SettingsManager;
import app.ime.permission.PermissionManager;
import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.ToastUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class UpgradePreference extends Preference implements ResultListener, View.OnLongClickListener, PreferenceManager.OnActivityDestroyListener {
    private static final String TAG = "UpgradePreference";
    public ImageView versionFlag;

    public long checkTime = 0;
    public TextView versionName;
    /**
     * Built on the main looper, so messages sent from onResult are handled on the UI thread.
     */
    public Handler handler = new UpgradeHandler(this, Looper.getMainLooper());
    public View.OnTouchListener touchListener = new UpgradeTouchListener(this);
    /**
     * Weak so the preference does not keep the dialog alive; startUpgradeCheck reuses it while it
     * still exists.
     */
    public WeakReference<ProgressDialog> progressDialog;
    public boolean hasNewVersion = false;
    public View view;

    public UpgradePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onActivityDestroy() {
        // Clearing both callbacks stops the singleton, which outlives the activity, from calling
        // back into this preference.
        UpgradeManager manager = UpgradeManager.SingletonHolder.INSTANCE;
        manager.resultCallback = null;
        manager.callback = null;
        hasNewVersion = false;
        // The reference is dropped only when the dialog was still showing and has been dismissed
        // here.
        if (progressDialog != null) {
            ProgressDialog dialog = progressDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // Inflates its own layout, which replaces the view built by super, and keeps it in the
        // view field.
        view = LayoutInflater.from(this.getContext()).inflate(R.layout.preference_upgrade, parent, false);
        versionFlag = (ImageView) view.findViewById(R.id.upgrade_assistant_version_flag);
        // INVISIBLE rather than GONE keeps the flag's space, so the row layout stays the same
        // either way.
        if (hasNewVersion) {
            versionFlag.setVisibility(View.VISIBLE);
        } else {
            versionFlag.setVisibility(View.INVISIBLE);
        }
        versionName = (TextView) view.findViewById(R.id.upgrade_assistant_version_name);
        versionName.setText(getVersionText());
        ImeLog.debug(TAG,""+getVersionText());
        TextView alertText = (TextView) view.findViewById(R.id.upgrade_assistant_alert);
        view.findViewById(R.id.upgrade_layout).setOnTouchListener(touchListener);
        return view;
    }

    @Override
    public boolean onLongClick(View v) {
        // Toggles the stored switch; the toast comes from the old value, so enabled = true shows
        // the "off" message and stores false. Returning true consumes the long press.
        boolean enabled = SettingsManager.getBoolean("badcaseSwitch");
        int toastResId = enabled ? R.string.badcase_switch_off_toast : R.string.badcase_switch_on_toast;
        ToastUtils.showResToast(getContext(), toastResId, Toast.LENGTH_SHORT);
        SettingsManager.setBoolean("badcaseSwitch", !enabled);
        return true;
    }

    public static void startUpgradeCheck(UpgradePreference preference, boolean isManual) {
        // Only manual checks stop here when there is no network; an automatic check goes on and
        // registers with the manager anyway.
        if (!NetworkUtils.isNetworkAvailable(preference.getContext()) && isManual) {
            ToastUtils.showTextToast(preference.getContext(), preference.getContext().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
        } else {
            NetworkUtils.prepare(preference.getContext(), null);
            UpgradeManager.SingletonHolder.INSTANCE.setResultCallback(preference);
            UpgradeManager.SingletonHolder.INSTANCE.interactive = isManual;
            if (isManual) {
                // A dialog still held by the weak reference is reused; otherwise a new one is
                // created and remembered.
                ProgressDialog dialog = preference.progressDialog == null ? null : preference.progressDialog.get();
                if (dialog == null) {
                    dialog = new ProgressDialog(preference.getContext());
                    preference.progressDialog = new WeakReference<>(dialog);
                }
                // The window type is set before show(), as it has to be.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setTitle(null);
                dialog.setMessage(preference.getContext().getString(R.string.set_up_check_updating));
                dialog.setIndeterminate(false);
                // Not cancelable, so the dialog stays up until something else dismisses it, such
                // as onActivityDestroy.
                dialog.setCancelable(false);
                dialog.setOnCancelListener(null);
                dialog.show();
            }
            // Both callbacks are registered before the check starts, so a result cannot arrive
            // before this preference is listening.
            UpgradeManager.SingletonHolder.INSTANCE.setCallback(new PreferenceUpgradeCallback(preference));
            UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<Context>(preference.getContext()), 0);
        }
    }

    public final CharSequence getVersionText() {
        String version = getContext().getResources().getString(R.string.version_default);
        // Joins the default version label with the app version from ImeUtils.
        return TextUtil.newBuilder(version).append(ImeUtils.getAppVersion(false)).toString();
    }

    @Override
    public void onResult(boolean hasNewVersion) {
        // Stores the answer for the next onCreateView; only a positive answer posts message 1 to
        // the main thread handler.
        if (hasNewVersion) {
            this.hasNewVersion = true;
            this.handler.sendEmptyMessage(1);
        } else {
            this.hasNewVersion = false;
        }
    }

    public void checkUpgrade(boolean isManual) {
        // Reports the call and its isManual argument through PluginAgent before the permission
        // request.
        PluginAgent.aop("A274", "10039",null,this,new Object[]{new Boolean(isManual)});
        ImeLog.debug("UpgradePreference", "checkUpgrade");
        PermissionManager.Holder.INSTANCE.showGroupC(this.getContext(),
                new UpgradeGrantedCallback(this,isManual));
    }
}
