/*
 * Keeps the working candidate-bar data for the handwriting engines and copies the handwriting
 * model files from the app assets into the cache directory. init registers the instance with
 * lifecycleManager under its runtime class name, and stop removes that same key. initHwModel
 * always rewrites all five files and then records the core version, while ensureModelFiles copies
 * only the files that are missing. Both methods wrap an IOException in a RuntimeException, so one
 * failed copy skips every later step.
 */
package app.handwrite.engine;

import android.content.Context;

import ime.pinyin.data.CandidateBarData;
import engine.cache.DataCache;
import app.ime.impl.base.BaseDataManager;
import app.data.source.Source;
import app.ime.setting.AppConfigSettingLocator;
import app.ime.settings.AppConfigSettingImpl;
import app.util3.FileUtils;
import app.util3.ImeLog;

import java.io.IOException;

public abstract class HwDataManager extends BaseDataManager implements HwEngine {
    /**
     * Subclasses fill this object, publish it through DataCache, and then replace it with a new
     * instance. Because of that swap, the object observers already hold is not changed by the next
     * decode.
     */
    public CandidateBarData candidates = new CandidateBarData();

    @Override
    public void stop() {
        // The key must match the one used in init, which is the runtime class name, or the
        // registration stays behind. Two instances of the same subclass share that key.
        lifecycleManager.unregisterObserver(getClass().getName());
    }

    @Override
    public void addObserver(Source<?> o) {
        super.addObserver(o);
    }

    /**
     * Only delegates to DataCache.clear(); the candidates field itself is left untouched.
     */
    public void clearCandidates() {
        DataCache.clear();
    }

    @Override
    public void init() {
        lifecycleManager.registerObserver(getClass().getName(), this);
    }

    @Override
    public void removeObserver(Source<?> o) {
        super.removeObserver(o);
    }

    /**
     * Copies unconditionally, so files already in the cache directory are overwritten on every
     * call.
     */
    public void initHwModel(Context context) {
        // model path
        String singlePath = context.getCacheDir() + "/hw_single.vaimlite";
        String overlapPath = context.getCacheDir() + "/hw_overlap_line.vaimlite";
        String hwLmPath = context.getCacheDir() + "/hw_lm.bin";
        String hwPyPath = context.getCacheDir() + "/hw_py.bin";
        String hwS2tPath = context.getCacheDir() + "/hw_s2t.bin";
        ImeLog.debug("HwDataManager", "singlePath = " + singlePath);
        ImeLog.debug("HwDataManager", "overlapPath = " + overlapPath);
        ImeLog.debug("HwDataManager", "hwLmPath = " + hwLmPath);
        ImeLog.debug("HwDataManager", "hwPyPath = " + hwPyPath);
        ImeLog.info("HwDataManager", "initHwModel start");
        try {
            FileUtils.INSTANCE.copyAssetFile(context, "hw_single.vaimlite", singlePath);
            FileUtils.INSTANCE.copyAssetFile(context, "hw_overlap_line.vaimlite", overlapPath);
            FileUtils.INSTANCE.copyAssetFile(context, "hw_lm.bin", hwLmPath);
            FileUtils.INSTANCE.copyAssetFile(context, "hw_py.bin", hwPyPath);
            FileUtils.INSTANCE.copyAssetFile(context, "hw_s2t.bin", hwS2tPath);
            // Runs only after all five copies succeed; a copy failure throws before the version is
            // recorded.
            AppConfigSettingLocator appConfigSetting = AppConfigSettingLocator.getService();
            ((AppConfigSettingImpl) appConfigSetting).updateCoreVersion("coreHandWrite");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ImeLog.info("HwDataManager", "initHwModel end");
    }

    /**
     * Uses the same five asset-to-cache mappings as initHwModel, so a renamed file must change in
     * both methods.
     */
    public void ensureModelFiles(Context context){
        String modelPath = context.getCacheDir() + "/hw_single.vaimlite";
        String overlapPath = context.getCacheDir() + "/hw_overlap_line.vaimlite";
        String hwLmPath = context.getCacheDir() + "/hw_lm.bin";
        String hwPyPath = context.getCacheDir() + "/hw_py.bin";
        String hwS2tPath = context.getCacheDir() + "/hw_s2t.bin";
        ImeLog.info("HwDataManager", "modelPath = " + modelPath + "，overlapPath = " + overlapPath
                + ",hwLmPath = " + hwLmPath + ",hwPyPath = " + hwPyPath);
        try {
            // An existing file is kept whatever its content; only initHwModel rewrites it.
            if (!FileUtils.INSTANCE.isFile(modelPath)) {
                FileUtils.INSTANCE.copyAssetFile(context, "hw_single.vaimlite", modelPath);
            }
            if (!FileUtils.INSTANCE.isFile(overlapPath)) {
                FileUtils.INSTANCE.copyAssetFile(context, "hw_overlap_line.vaimlite", overlapPath);
            }
            if (!FileUtils.INSTANCE.isFile(hwLmPath)) {
                FileUtils.INSTANCE.copyAssetFile(context, "hw_lm.bin", hwLmPath);
            }
            if (!FileUtils.INSTANCE.isFile(hwPyPath)) {
                FileUtils.INSTANCE.copyAssetFile(context, "hw_py.bin", hwPyPath);
            }
            if (!FileUtils.INSTANCE.isFile(hwS2tPath)) {
                FileUtils.INSTANCE.copyAssetFile(context, "hw_s2t.bin", hwS2tPath);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Default no-op: VivoHwEngine overrides it, and VivoKbHwEngine inherits this empty body.
     */
    @Override
    public void deleteBackward() {}
}
