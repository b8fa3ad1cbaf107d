/*
 * Query listener for check type 3: a result with needUpdate set passes the server version name and
 * code to notifyNewVersion, with the context captured at check time; any other result is ignored.
 */
package app.ime.upgrade;

import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgradeNotifyListener implements OnUpgradeQueryListener {
    public final Context context;
    public final UpgradeManager owner;

    public UpgradeNotifyListener(UpgradeManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener
    public void onUpgradeQueryResult(AppUpdateInfo updateInfo) {
        if (updateInfo.needUpdate) {
            this.owner.notifyNewVersion(this.context, updateInfo.vername, updateInfo.vercode);
        }
    }
}
