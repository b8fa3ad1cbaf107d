/*
 * Handles results of queries started by UpgradeManager.queryUpgrade. It first closes a progress
 * dialog held by the preference behind the manager's callback, then acts on the result stat. Stat
 * 210 reports an available update and, in interactive mode, starts the library's download flow.
 * Stat 400 leads to nothing more, and any other stat shows the latest-version toast in interactive
 * mode.
 */
package app.ime.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util3.ToastUtils;

import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.upgrade.UpgradePreference;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgradeQueryResultListener implements OnUpgradeQueryListener {
    public final UpgradeManager owner;

    public UpgradeQueryResultListener(UpgradeManager owner) {
        this.owner = owner;
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener
    public void onUpgradeQueryResult(AppUpdateInfo updateInfo) {
        // callback must be a PreferenceUpgradeCallback whose preference context is an Activity;
        // the dialog is closed only while that activity is not destroyed and the reference still
        // yields a showing dialog.
        if (this.owner.callback != null) {
            int level = updateInfo.level;
            PreferenceUpgradeCallback holder = (PreferenceUpgradeCallback) this.owner.callback;
            if (!((Activity) holder.preference.getContext()).isDestroyed() && holder.preference.progressDialog != null) {
                ProgressDialog progressDialog = holder.preference.progressDialog.get();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    holder.preference.progressDialog = null;
                }
            }
        }
        int stat = updateInfo.stat;
        // resultCallback is called with true only here; no other stat reaches it.
        if (stat == 210) {
            if (this.owner.interactive) {
                UpgrageModleHelper.getInstance().doDownloadProgress(updateInfo, this.owner.exitCallback, this.owner.buttonClickListener);
            }
            if (this.owner.resultCallback != null) {
                this.owner.resultCallback.onResult(true);
            }
        } else if (stat != 400 && this.owner.interactive) {
            ToastUtils.showResToast(ModuleApp.Companion.requireApp(), R.string.msg_latest_version, 0);
        }
    }
}
