/*
 * Tracks, per module, whether a fuse and a file fuse are on for today. init must run first: it
 * creates two in-memory maps, registers for day changes and loads each legal module's state from
 * the day stored in Prefs.FusePrefs. The start methods check the stored day and, on a change,
 * update the map and store or remove today's date. The isFusing queries read only the maps, and
 * onAnotherDay switches both fuses off for every module.
 */
package com.vivo.vcodeimpl.event.alert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.AnotherDayManager;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

@Keep
public class FuseManager implements AnotherDayListener {

    public static final String TAG = RuleUtil.genTag(FuseManager.class);

    /**
     * Maps a module id to its fuse state; a missing entry reads as false.
     */
    public Map<String, Boolean> mIsFusingMap;
    /**
     * Maps a module id to its file fuse state; it is loaded as true whenever the module's fuse is
     * on.
     */
    public Map<String, Boolean> mIsFileFusingMap;

    public static FuseManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {

        public static final FuseManager INSTANCE = new FuseManager();

        public static FuseManager getInstance() {
            return Holder.INSTANCE;
        }
    }

    public void init() {
        AnotherDayManager.getInstance().registerListener(this);
        mIsFusingMap = new ConcurrentHashMap<>();
        mIsFileFusingMap = new ConcurrentHashMap<>();
        List<String> moduleIds = ModuleIdManager.getModuleIds();
        if (moduleIds == null || moduleIds.isEmpty()) {
            return;
        }
        for (String moduleId : moduleIds) {
            if (!RuleUtil.isLegalModuleId(moduleId)) {
                continue;
            }
            // 从持久化中获取当前的熔断状态
            boolean isFusing = isFusingInternal(moduleId);
            mIsFusingMap.put(moduleId, isFusing);

            if (isFusing) {
                // 当前是熔断 文件也视为熔断
                mIsFileFusingMap.put(moduleId, true);
            } else {
                // 当前未熔断 就从持久化中获取当前的文件熔断状态
                boolean isFileFusing = isFileFusingInternal(moduleId);
                mIsFileFusingMap.put(moduleId, isFileFusing);
            }
        }
        LogUtil.d(TAG, "FuseManager init end");
    }

    private boolean isFileFusingInternal(String moduleId) {
        String fusingDay = Prefs.FusePrefs.getFileFusedDay(moduleId);
        if (!TextUtils.isEmpty(fusingDay)) {
            // A stored day counts only if it equals today's formatted date, so a fuse left from an
            // earlier day loads as off.
            return fusingDay.equals(AnotherDayManager.getInstance().formatToday());
        }
        return false;
    }

    private boolean isFusingInternal(String moduleId) {
        String fusingDay = Prefs.FusePrefs.getFusedDay(moduleId);
        if (!TextUtils.isEmpty(fusingDay)) {
            return fusingDay.equals(AnotherDayManager.getInstance().formatToday());
        }
        return false;
    }

    public boolean isFusing() {
        String anyModuleId = ModuleIdManager.getAnyModuleId();
        // Checks some known module, and reports fusing when none has a legal id.
        return RuleUtil.isLegalModuleId(anyModuleId) ? isFusing(anyModuleId) : true;
    }

    /**
     * 判断当前模块是否在熔断
     *
     * @param moduleId 模块ID
     * @return boolean true 熔断中 false 未熔断
     */
    public boolean isFusing(String moduleId) {
        String selfModuleId = ModuleIdManager.getSelfModuleId();
        // The host's own (self) module also fuses every other module: with self fusing,
        // isFusing("B") is true even if B is not. With no self id, or with moduleId being self,
        // only moduleId's entry counts.
        if (selfModuleId == null || selfModuleId.equals(moduleId)) {
            return JsonMapUtils.getOrDefault(mIsFusingMap, moduleId, false);
        }
        return JsonMapUtils.getOrDefault(mIsFusingMap, selfModuleId, false) ||
                JsonMapUtils.getOrDefault(mIsFusingMap, moduleId, false);
    }

    public boolean isFileFusing(String moduleId) {
        // A general fuse, including the self module's, also counts as a file fuse.
        return isFusing(moduleId) ||
                JsonMapUtils.getOrDefault(mIsFileFusingMap, moduleId, false);
    }

    public void startFusing(String moduleId) {
        // Checks the stored day rather than the map, so a fuse already stored for today is only
        // logged.
        if (!isFusingInternal(moduleId)) {
            // 当前未熔断 那么需要设置熔断
            setFusingInternal(moduleId, true);
            VLog.w(TAG, "start fusing " + moduleId);
        } else {
            VLog.w(TAG, moduleId + " fusing has triggered");
        }
    }


    public void startFileFusing(String moduleId) {
        if (!isFileFusingInternal(moduleId)) {
            // 当前文件未熔断 那么需要设置文件熔断
            setFileFusingInternal(moduleId, true);
            VLog.w(TAG, "start file fusing " + moduleId);
        } else {
            VLog.w(TAG, moduleId + " file fusing has triggered");
        }
    }

    private void setFusingInternal(String moduleId, boolean isFusing) {
        // 避免无意义的设置
        if (JsonMapUtils.getOrDefault(mIsFusingMap, moduleId, false) != isFusing) {
            LogUtil.i(TAG, "set fuse state: " + isFusing);
            mIsFusingMap.put(moduleId, isFusing);
            Prefs.FusePrefs.setFusedDay(moduleId, AnotherDayManager.getInstance().formatToday(), isFusing);
        }
    }

    private void setFileFusingInternal(String moduleId, boolean isFusing) {
        // 避免无意义的设置
        if (JsonMapUtils.getOrDefault(mIsFileFusingMap, moduleId, false) != isFusing) {
            LogUtil.i(TAG, "set file fuse state: " + isFusing);
            mIsFileFusingMap.put(moduleId, isFusing);
            Prefs.FusePrefs.setFileFusedDay(moduleId, AnotherDayManager.getInstance().formatToday(), isFusing);
        }
    }

    @Override
    public void onAnotherDay(String today) {
        LogUtil.i(TAG, "stop fusing on " + today);
        List<String> moduleIds = ModuleIdManager.getModuleIds();
        if (moduleIds == null || moduleIds.isEmpty()) {
            return;
        }
        for (String moduleId : moduleIds) {
            // Each module with a fuse on has its map entry and stored day cleared; entries already
            // off are left as they are.
            setFusingInternal(moduleId, false);
            setFileFusingInternal(moduleId, false);
        }
    }
}
