/*
 * Rebuilds the fuzzy-pinyin items held on the active VivoCoreEngine and pushes them to the native
 * engines, along with the emoji switch. refresh resets the engine's recommend list and fuzzy list
 * on the calling thread. It then posts a task that fills the list from settings and passes it to
 * PinyinCore. The fuzzyItems list is therefore written by both the caller and the heavy-work
 * thread.
 */
package app.dict;

import app.core.loader.VivoCoreEngine;
import app.calendar.lunar.ImeUtils;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;

import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;
import com.vivo.ai.ime.pinyinengine.databean.FuzzyItem;

import java.util.ArrayList;
import java.util.Map;

public class FuzzyConfigUpdater {
    public static FuzzyConfigUpdater instance;

    public void refresh() {
        // Read once on the caller's thread; the posted task uses this captured value even if the
        // setting changes before the task runs.
        final boolean isFuzzyAll = ((SettingsServiceImpl) ImeSettingLocator.holder.get())
                .getBooleanSetting("all_on");
        final ResultListener resultListener = PinyinController.getInstance().getAction();
        // With no listener there is no engine to update, so nothing is cleared or posted.
        if (resultListener == null) {
            return;
        }
        final VivoCoreEngine action = (VivoCoreEngine) resultListener;
        action.getRecommendList().clear();
        // The list is cleared, or created if null, so it starts with only the all_on item added
        // below.
        if (action.fuzzyItems != null) {
            action.fuzzyItems.clear();
        }
        if (action.fuzzyItems == null) {
            action.fuzzyItems = new ArrayList<>();
        }
        final FuzzyItem fuzzyAll = new FuzzyItem("all_on", isFuzzyAll);
        action.fuzzyItems.add(fuzzyAll);
        // 模糊音与 emoji 开关的引擎设置交给 Handler 执行
        ImeUtils.getHeavyWorkHandler().post(() -> {
            // Per-key items are appended only when all_on is true. For example, with all_on off
            // the engine receives a one-item array holding all_on=false.
            if (isFuzzyAll) {
                for (Map.Entry<String, Boolean> entry : ((SettingsServiceImpl) ImeSettingLocator.holder.get())
                        .getFuzzyMap().entrySet()) {
                    final String key = entry.getKey();
                    final boolean value = entry.getValue();
                    if (action.fuzzyItems == null) {
                        action.fuzzyItems = new ArrayList<>();
                    }
                    final FuzzyItem item = new FuzzyItem(key, value);
                    action.fuzzyItems.add(item);
                }
            }
            if (action.fuzzyItems != null) {
                PinyinCore pinyinCore = PinyinCore.getInstance();
                pinyinCore.engine_open_fuzzy(pinyinCore.mPtr, action.fuzzyItems.toArray());
            }

            // Read inside the task, so it reflects the setting when the task runs rather than when
            // refresh was called.
            final boolean showEmojiInCandidate = ((SettingsServiceImpl) ImeSettingLocator.holder.get())
                    .getBooleanSetting("showEmojiInCandidate");
            CommonCore commonCore = CommonCore.getInstance();
            commonCore.engine_set_emoji_switch(commonCore.mPtr, showEmojiInCandidate);
        });
    }
}
