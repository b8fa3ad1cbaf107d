/*
 * Runs handwriting recognition through the core engine returned by PinyinController.getAction()
 * and feeds the results to the composing and candidate bars. Every method looks up that engine
 * again on each call, stops when it is null, and otherwise casts it to VivoCoreEngine. A bar is
 * updated by putting a state object into DataCache under the bar's key and then calling the
 * matching lifecycleManager notify method. decodeHandwriting publishes candidates with visible set
 * to false, and selectCandidates republishes the recommendation list with visible set to true.
 */
package app.handwrite.vivo;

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

public class VivoHwEngine extends HwDataManager {
    @Override
    public void decodeHandwriting(int[] data, String rng, WordListCallback callback) {
        PluginAgent.aop("VivoHwEngine", "decodeHandwriting", null, this, new Object[]{data, rng, callback});
        ImeLog.debug("VivoHwEngine", " System1 = " + System.currentTimeMillis());
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            return;
        }
        // The rng string is passed through to the core; a false result means the callback is never
        // called and no bar changes.
        boolean result = ((VivoCoreEngine) coreEngine).decodeHandwriting(data, rng);
        TextUtil.logBool(" mIsSuccess = ", result, "VivoHwEngine");
        if (result) {
            ArrayList<WordInfo> list = ((VivoCoreEngine) coreEngine).getCsList();

            if (list != null) {
                // The copy is handed to the callback, and this happens even when the list is
                // empty. The bars are updated only when the first entry is non-null.
                ArrayList<WordInfo> listWrapper = new ArrayList<>(list);
                callback.onWordList(listWrapper);
                if (listWrapper.size() > 0 && listWrapper.get(0) != null) {
                    WordInfo word = listWrapper.get(0);
                    // Replaces the words in place with the core list; this is safe because
                    // refreshCandidateBar swapped in a new object after the last publish.
                    CandidateBarData dataCandidates = candidates;
                    dataCandidates.words.clear();
                    dataCandidates.words.addAll(list);
                    // The bar stays hidden after decoding; selectCandidates is what makes it
                    // visible.
                    dataCandidates.visible = false;
                    // The composing bar is refreshed first, from the first candidate's pinyin, and
                    // then the candidate bar is published and reset.
                    refreshComposingBar();
                    refreshCandidateBar();
                    PluginAgent.aop("collection", "10089", "append", this, new Object[]{data, word.getWord()});
                }
            }
        }
        ImeLog.debug("VivoHwEngine", " System2 = " + System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        // Pause re-notifies the candidate bar and resume re-notifies the composing bar; neither
        // method changes any cached state.
        lifecycleManager.notifyCandidateBar();
    }

    @Override
    public void onResume() {
        lifecycleManager.notifyComposingBar();
    }

    @Override
    public ArrayList<WordInfo> getCandidateList() {
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoHwEngine", "should not run here,getCSList()");
            return new ArrayList<WordInfo>();
        }
        // A non-empty list is returned as getCsList gave it, without a copy. The method never
        // returns null: a missing engine or an empty list both yield a new empty list.
        ArrayList<WordInfo> list = ((VivoCoreEngine) coreEngine).getCsList();
        if (list == null || list.size() == 0) {
            return new ArrayList<WordInfo>();
        }
        return list;
    }

    @Override
    public void deleteBackward() {
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            return;
        }

        // core type 6 is the handwriting model
        if (6 == ((VivoCoreEngine) coreEngine).model.getCoreType()) {
            HandWriteModelImpl model = (HandWriteModelImpl) ((VivoCoreEngine) coreEngine).model;
            // With any other core type the method does nothing.
            model.mHwImeCore.engine_hw_memory_backspace();
        }
    }

    @Override
    public void closeEngine() {
        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoHwEngine", "should not run here,closeEngine()");
            return;
        }
        // The model is released only while the handwriting core is not active. The log line below
        // runs either way, even when nothing was released.
        if (!((VivoCoreEngine) coreEngine).isHandwriteCoreActive()) {
            BaseModel handwriteModel = ((VivoCoreEngine) coreEngine).model;

            if (handwriteModel != null) {
                handwriteModel.release();
            }
        }
        ImeLog.debug("VivoHwEngine", "release successful " + System.currentTimeMillis());

    }

    @Override
    public void setHwConfig() {
        ImeLog.debug("VivoHwEngine", "config");

        ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoHwEngine", "should not run here,setHwConfig()");
            return;
        }
        // The config array and the application's cache directory path are sent to the core
        // together.
        String path = SystemUtils.getCacheDirPath(ModuleApp.Companion.getApp());
        ((VivoCoreEngine) coreEngine).setHandwriteConfig(getHwConfig(), path);
    }

    /**
     * Builds three ints: the recognition mode setting, 1 or 0 for the zhuyin switch, and a fixed
     * 0. For example, mode 2 with zhuyin on gives {2, 1, 0}.
     */
    public final int[] getHwConfig() {
        int intSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handwritingRecognitionMode");
        int[] configValues = new int[]{intSetting, ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("preferredZhuyinSwitch") ? 1 : 0, 0};

        return configValues;
    }

    public void refreshCandidateBar() {
        // With no core engine nothing is published and candidates keeps its current contents.
        if (PinyinController.getInstance().getAction() != null) {
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR", new CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR", candidates));
            lifecycleManager.notifyCandidateBar();
            // A fresh object means later edits to candidates, such as the clear in
            // decodeHandwriting, cannot change the instance already stored in DataCache.
            candidates = new CandidateBarData();
        }
    }

    @Override
    public void commitCandidate(int index, Callback<WordInfo> callback) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine != null) {
            // A null selection ends the method: the callback is not called and neither bar
            // changes.
            WordInfo item = ((VivoCoreEngine) coreEngine).selectCandidate(index);
            if (item != null) {
                // Only a contact-info recommendation republishes the candidate bar, using the
                // core's full list, before the callback runs.
                if (item.source == WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
                    ArrayList<WordInfo> list = ((VivoCoreEngine) coreEngine).getCsList();
                    candidates.setWords(list);
                    refreshCandidateBar();
                }

                callback.onResult(item);
                // Runs after the callback, so the composing bar shows the pinyin of the core's
                // list as it stands after selection.
                refreshComposingBar();
            }
        }
    }

    /**
     * Always publishes a ComposingState when the engine exists. The state is locked and carries
     * the first candidate's pinyin plus a space only when that pinyin is non-empty; for example,
     * "ni" becomes "ni ". Otherwise an unfilled state clears the bar.
     */
    public void refreshComposingBar() {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();

        ResultListener coreEngine3 = PinyinController.getInstance().getAction();
        ArrayList<WordInfo> list = null;
        // After this branch the list is never null, so the isEmpty check below cannot fail on a
        // missing list.
        if (coreEngine3 == null) {
            ImeLog.info("VivoHwEngine", "should not run here,getCSList()");
            list = new ArrayList<WordInfo>();
        } else {
            list = ((VivoCoreEngine) coreEngine3).getCsList();
            if (list == null || list.size() == 0) {
                list = new ArrayList<WordInfo>();
            }
        }

        if (coreEngine != null) {

            ComposingState state = new ComposingState();
            if (!list.isEmpty()) {
                String py = list.get(0).pinyin;
                if (py != null && py.length() > 0) {
                    ComposingInfo info = new ComposingInfo();
                    info.setAlignInfo(py + " ");
                    state.setComposing(info);
                    state.locked = true;
                }
            }
            DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR", new CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR", state));
            lifecycleManager.notifyComposingBar();
        }
    }

    @Override
    public void selectCandidates(String text, boolean canAutoCommit) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoHwEngine", "should not run here,selectCandidates()");
            return;
        }
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug("VivoHwEngine", "coreEngine = " + coreEngine);
            ImeLog.debug("VivoHwEngine", "selectCandidate = " + text);
        }

        ((VivoCoreEngine) coreEngine).addRecommendItem(text, true, true);

        ((VivoCoreEngine) coreEngine).doRecommend(canAutoCommit);

        // Reads getCurrentCsList, whereas decoding reads getCsList; the bar is shown with visible
        // set to true.
        ArrayList<WordInfo> sourceList = ((VivoCoreEngine) coreEngine).getCurrentCsList();

        CandidateBarData dataCandidates = candidates;
        dataCandidates.setWords(sourceList);
        dataCandidates.visible = true;
        refreshCandidateBar();

    }

    @Override
    public void initEngine(int type) {
        final ResultListener coreEngine = PinyinController.getInstance().getAction();
        if (coreEngine == null) {
            ImeLog.info("VivoHwEngine", "should not run here,initEngine()");
            return;
        }
        ((VivoCoreEngine) coreEngine).setEngineType(type);
        ((VivoCoreEngine) coreEngine).hwCoreInit(getHwConfig());

        ImeLog.info("VivoHwEngine", "init end ");
    }
}
