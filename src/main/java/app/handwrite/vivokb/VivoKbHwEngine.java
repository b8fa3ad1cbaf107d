/*
 * Keyboard handwriting variant that uses the same DataCache-plus-notify flow to update the
 * composing and candidate bars, but works from the core's current candidate list. Several rules
 * differ from the other engine. The rng argument is not forwarded; no callback is made on an empty
 * result; getCandidateList returns null instead of an empty list; a commit always calls the
 * callback and clears the composing bar; initEngine creates the shared model lazily without
 * setting an engine type. deleteBackward is inherited as a no-op.
 */
package app.handwrite.vivokb;

import ime.pinyin.data.CandidateBarData;
import ime.pinyin.data.ComposingState;
import engine.cache.CacheEntry;
import engine.cache.DataCache;
import app.data.callback.Callback;
import app.data.callback.WordListCallback;
import app.handwrite.engine.HwDataManager;
import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.core.api.model.ComposingInfo;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util3.ImeLog;
import app.util3.SystemUtils;
import app.util.TextUtil;

import com.vivo.ai.ime.common_engine.BaseModel;
import com.vivo.ai.ime.datamanager.ModuleApp;
import com.vivo.ai.ime.hwengine.HandWriteModelImpl;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.ArrayList;

public class VivoKbHwEngine extends HwDataManager {
    @Override
    public void decodeHandwriting(int[] data, String rng, WordListCallback callback) {
        PluginAgent.aop("VivoKbHwEngine", "decodeHandwriting", null, this, new Object[]{data, rng, callback});
        ImeLog.debug("VivoKbHwEngine", " System1 = " + System.currentTimeMillis());
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            return;
        }

        // rng is ignored, and the core always receives an empty string.
        boolean result = ((VivoCoreEngine) coreEngine).decodeHandwriting(data, "");
        TextUtil.logBool(" mIsSuccess = ", result, "VivoKbHwEngine");
        if (result) {
            // Copies the current list into the list from getCsList after clearing it, so both hold
            // the same words. If the current list is null, getCsList is left empty.
            ArrayList<WordInfo> list = ((VivoCoreEngine) coreEngine).getCurrentCsList();
            ((VivoCoreEngine) coreEngine).getCsList().clear();

            if (list != null) {
                ((VivoCoreEngine) coreEngine).getCsList().addAll(list);
                ArrayList<WordInfo> listWrapper = new ArrayList<>(list);


                // The callback is reached only here, so an empty or null-headed result produces no
                // callback at all.
                if (listWrapper.size() > 0 && listWrapper.get(0) != null) {
                    WordInfo word = listWrapper.get(0);
                    callback.onWordList(listWrapper);
                    CandidateBarData dataCandidates = candidates;
                    dataCandidates.words.clear();
                    dataCandidates.words.addAll(list);
                    dataCandidates.visible = false;
                    // The composing state is built here in the method rather than through a
                    // helper, reading the current list again.
                    ResultListener coreEngineComposing = PinyinController.getInstance().getAction();
                    ResultListener coreEngine3 = PinyinController.getInstance().getAction();
                    ArrayList<WordInfo> csList2 = null;
                    if (coreEngine3 == null) {
                        ImeLog.info("VivoKbHwEngine", "should not run here,getCSList()");
                    } else {
                        csList2 = ((VivoCoreEngine) coreEngine3).getCurrentCsList();
                        // An empty current list is treated the same as a missing one.
                        if (csList2 == null || csList2.size() == 0) {
                            csList2 = null;
                        }
                    }
                    if (coreEngineComposing != null) {
                        String py = csList2.get(0).pinyin;
                        // The state is published even without pinyin; in that case it is an
                        // unfilled ComposingState.
                        ComposingState state = new ComposingState();
                        if (py != null && py.length() > 0) {
                            ComposingInfo info = new ComposingInfo();
                            info.setAlignInfo(py + " ");

                            state.setComposing(info);
                            state.locked = true;
                        }

                        DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR", new CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR", state));

                        lifecycleManager.notifyComposingBar();
                    }
                    // The candidate bar goes out after the composing bar, with visible set to
                    // false, and candidates is then replaced.
                    refreshCandidateBar();
                    PluginAgent.aop("collection", "10089", "append", this, new Object[]{data, word.getWord()});
                }
            }
        }
        ImeLog.debug("VivoKbHwEngine", " System2 = " + System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        lifecycleManager.notifyCandidateBar();
    }

    @Override
    public void onResume() {
        lifecycleManager.notifyComposingBar();
    }

    @Override
    public ArrayList<WordInfo> getCandidateList() {
        // Callers must check for null, since both a missing engine and an empty list return null.
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoKbHwEngine", "should not run here,getCSList()");

            return null;
        }
        ArrayList<WordInfo> list = ((VivoCoreEngine) coreEngine).getCurrentCsList();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list;
    }

    @Override
    public void closeEngine() {
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoKbHwEngine", "should not run here,closeEngine()");
            return;
        }
        // The model is released only when the handwriting core is inactive, the same rule as the
        // other engine.
        if (!((VivoCoreEngine) coreEngine).isHandwriteCoreActive()) {
            BaseModel baseModelKbHw = ((VivoCoreEngine) coreEngine).model;
            if (baseModelKbHw != null) {
                baseModelKbHw.release();
            }
        }
        ImeLog.debug("VivoKbHwEngine", "release successful " + System.currentTimeMillis());
    }

    @Override
    public void setHwConfig() {
        ImeLog.debug("VivoKbHwEngine", "config");
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoKbHwEngine", "should not run here,setHwConfig()");

            return;
        }
        String path = SystemUtils.getCacheDirPath(ModuleApp.Companion.getApp());
        ((VivoCoreEngine) coreEngine).setHandwriteConfig(getHwConfig(), path);

    }

    /**
     * The recognition mode setting is not read here; for example, zhuyin off gives {0, 0, 1}.
     */
    public final int[] getHwConfig() {
        int[] configValues = new int[]{0, ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("preferredZhuyinSwitch") ? 1 : 0, 1};
        return configValues;
    }

    public void refreshCandidateBar() {
        if (PinyinController.getInstance().getAction() != null) {
            // Publishes the current object and then swaps in a fresh one, so the cached instance
            // is not modified by later decodes.
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR", new CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR", candidates));
            lifecycleManager.notifyCandidateBar();
            candidates = new CandidateBarData();
        }
    }

    @Override
    public void commitCandidate(int index, Callback<WordInfo> callback) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine != null) {
            // The selection goes to the callback even if it is null. The composing bar is then
            // reset with an empty state, and the candidate bar is not touched.
            WordInfo item = ((VivoCoreEngine) coreEngine).selectCandidate(index);
            callback.onResult(item);
            ComposingState state = new ComposingState();
            DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR", new CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR", state));
            lifecycleManager.notifyComposingBar();
        }
    }

    @Override
    public void initEngine(int type) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoKbHwEngine", "should not run here,initEngine()");

            return;
        }
        // sharedModel is static on the core class, so every instance reuses the first
        // HandWriteModelImpl that was created. setEngineType is not called here.
        if (null == VivoCoreEngine.sharedModel) {
            VivoCoreEngine.sharedModel = new HandWriteModelImpl(((VivoCoreEngine) coreEngine).context);
        }
        ((VivoCoreEngine) coreEngine).hwCoreInit(getHwConfig());

        ImeLog.info("VivoKbHwEngine", "init end ");

    }

    @Override
    public void selectCandidates(String text, boolean canAutoCommit) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoKbHwEngine", "should not run here,selectCandidates()");
            return;
        }
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug("VivoKbHwEngine", "coreEngine = " + coreEngine);
            ImeLog.debug("VivoKbHwEngine", "selectCandidate = " + text);
        }
        ((VivoCoreEngine) coreEngine).addRecommendItem(text, true, true);
        ((VivoCoreEngine) coreEngine).doRecommend(canAutoCommit);
        // Same sequence as the other engine: add the item, recommend, then show the current list
        // with visible set to true.
        ArrayList<WordInfo> sourceList = ((VivoCoreEngine) coreEngine).getCurrentCsList();
        CandidateBarData dataCandidates = candidates;
        dataCandidates.setWords(sourceList);
        dataCandidates.visible = true;
        refreshCandidateBar();
    }
}
