/*
 * Wraps a button's click listener. Each click that passes a one-second debounce schedules
 * TrafficUpgradeRunnable on the thread pool, then lets the upgrade's button listener veto the
 * click. If not vetoed, it runs the wrapped listener, and for two button codes it reports a dialog
 * dismissal to the module bridge. The upgrade level and button code are captured at construction
 * and passed to the button listener together with the click map.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.Map;

public final class ProxyOnClickListener implements View.OnClickListener {
    public View.OnClickListener mOriginOnClickListener = null;
    public UpgradeCallback mUpgradeMode;
    public OnUpgradeButtonOnClickListener mOnUpgradeButtonOnClickListener;
    public Context context;
    /**
     * Stays -1 when no UpgradeCallback is given; the button listener is then null too.
     */
    public int mUpgradeModeCode = -1;

    // 这里是按钮代码
    public int mOnClickButtonCode = -1;
    public Map<Integer, View.OnClickListener> mClickMap;
    /**
     * Updated only on accepted clicks. Example: clicks at 5000, 5600 and 6000 ms accept the first,
     * ignore the second (a 600 ms gap) and accept the third, whose gap is measured from 5000.
     */
    public long mLastClickTime = 0;

    public ProxyOnClickListener(Context context, View.OnClickListener originOnClickListener,
                                UpgradeCallback upgradeCallback, int onClickButtonCode,
                                Map<Integer, View.OnClickListener> clickMap) {
        this.context = context;
        mOriginOnClickListener = originOnClickListener;
        mUpgradeMode = upgradeCallback;
        mClickMap = clickMap;
        if (mUpgradeMode != null) {
            mOnUpgradeButtonOnClickListener = upgradeCallback.getOnUpgradeButtonOnClickListener();
            mUpgradeModeCode = upgradeCallback.getUpgradeLevel();
        }
        mOnClickButtonCode = onClickButtonCode;
    }

    /**
     * Static accessor that TrafficUpgradeRunnable uses to get the context for its settings write.
     */
    public static Context getContext(ProxyOnClickListener listener) {
        return listener.context;
    }

    @Override
    public final void onClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // clicks within one second of the previous one are ignored
        if (currentTime - mLastClickTime >= 1000) {
            mLastClickTime = currentTime;
            Logger.debug("ProxyReportOnClickListener", "Proxy OnClick mUpgradeModeCode:" + mUpgradeModeCode + " mOnClickButtonCode:" + mOnClickButtonCode);
            // Runs before the null check below, so the traffic step happens even when there is no
            // wrapped listener.
            ThreadPool.executor.execute(new TrafficUpgradeRunnable(this));
            if (this.mOriginOnClickListener == null) {
                return;
            }
            if (mOnUpgradeButtonOnClickListener != null) {
                Logger.debug("ProxyReportOnClickListener", "callback from upgrade:callback OnUpgradeButtonOnClickListener");
                // Returning false consumes the click: the wrapped listener is not called and no
                // dismissal is reported.
                if (!mOnUpgradeButtonOnClickListener.onUpgradeButtonOnClick(mUpgradeModeCode, mOnClickButtonCode, view, mOriginOnClickListener, mClickMap)) {
                    return;
                }
            }
            mOriginOnClickListener.onClick(view);
            // Button codes 5 and 4 also report a dialog dismissal, after the wrapped listener has
            // run.
            if (5 == mOnClickButtonCode || 4 == mOnClickButtonCode) {
                ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().onDialogDismiss();
            }
            Logger.debug("ProxyReportOnClickListener", "mUpgradeModeCode:" + mUpgradeModeCode + " mOnClickButtonCode:" + mOnClickButtonCode + "over");
        }
    }
}
