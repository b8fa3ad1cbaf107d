/*
 * Keeps a process-wide list of kill-process callbacks. When the process is being killed, it
 * commits preferences first and then invokes each callback in registration order, wrapping every
 * step in trace sections tagged with TAG. Registration and the callback run lock the same list.
 */
package com.vivo.vcodeimpl.process;

import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.ArrayList;

import vivo.util.VLog;

/**
 * 进程被杀时的生命周期回调
 */
public class KillProcessRegistry implements IKillProcess {

    public static final String TAG = RuleUtil.genTag(KillProcessRegistry.class);

    /**
     * Static, so every instance shares it, including any made through the public constructor, not
     * only the Holder singleton.
     */
    public static final ArrayList<IKillProcess> killProcessList = new ArrayList<>();

    private static class Holder {
        public static final KillProcessRegistry INSTANCE = new KillProcessRegistry();

        public static KillProcessRegistry getInstance() {
            return INSTANCE;
        }
    }

    public static KillProcessRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public KillProcessRegistry() {
        // donothing
    }

    /**
     * Null is logged and ignored. A callback already present by equals is not added again, so it
     * runs once per kill.
     */
    public void registerKillProcess(IKillProcess iKillProcess) {
        if (iKillProcess == null) {
            VLog.e(TAG, "registerKillProcess invalid params");
            return;
        }
        synchronized (killProcessList) {
            if (!killProcessList.contains(iKillProcess)) {
                killProcessList.add(iKillProcess);
            }
        }
    }

    @Override
    public void onKillProcess() {
        TraceUtil.begin(TAG, "onKillProcess");
        TraceUtil.begin(TAG, "onKillProcess PrefsManager");
        // Prefs.commit finishes before any registered callback runs, so it is unaffected if a
        // callback throws.
        Prefs.commit();
        TraceUtil.end(TAG, "onKillProcess PrefsManager");

        // The lock is held while the callbacks run, so a registration from another thread waits
        // until every callback has finished.
        synchronized (killProcessList) {
            for (IKillProcess iKillProcess : killProcessList) {
                if (iKillProcess != null) {
                    TraceUtil.begin(TAG, "onKillProcess " + iKillProcess);
                    iKillProcess.onKillProcess();
                    TraceUtil.end(TAG, "onKillProcess " + iKillProcess);
                }
            }
        }
        TraceUtil.end(TAG, "onKillProcess");
    }
}
