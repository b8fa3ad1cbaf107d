package app.exception;

import app.handwrite.engine.HwDataManager;
import app.handwrite.vivo.VivoHwEngine;
import app.handwrite.vivokb.VivoKbHwEngine;
import engine.candidate.CandidateBarDataManager;
import engine.composing.ComposingBarDataManager;
import ime.pinyin.candidate.presenter.PinyinCandidatePresenter;
import ime.pinyin.stroke.StrokeDataManager;

/**
 * Hands out the one instance of each engine data manager, made on first use: pinyin, strokes, the
 * composing bar (extension), the candidate bar (engine), full-screen handwriting (general) and
 * keyboard handwriting.
 */
public class KeyboardDataLogicManager {
    private static PinyinCandidatePresenter pinyinManager;
    private static StrokeDataManager strokeManager;
    private static ComposingBarDataManager extensionManager;
    private static CandidateBarDataManager engineManager;
    private static HwDataManager generalManager;
    private static HwDataManager keyboardManager;

    public static synchronized PinyinCandidatePresenter getPinyinManager() {
        if (pinyinManager == null) {
            pinyinManager = new PinyinCandidatePresenter();
        }
        return pinyinManager;
    }

    public static synchronized StrokeDataManager getStrokeManager() {
        if (strokeManager == null) {
            strokeManager = new StrokeDataManager();
        }
        return strokeManager;
    }

    public static synchronized ComposingBarDataManager getExtensionManager() {
        if (extensionManager == null) {
            extensionManager = new ComposingBarDataManager();
        }
        return extensionManager;
    }

    public static synchronized CandidateBarDataManager getEngineManager() {
        if (engineManager == null) {
            engineManager = new CandidateBarDataManager();
        }
        return engineManager;
    }

    public static synchronized HwDataManager getGeneralManager() {
        if (generalManager == null) {
            generalManager = new VivoHwEngine();
        }
        return generalManager;
    }

    public static synchronized HwDataManager getKeyboardManager() {
        if (keyboardManager == null) {
            keyboardManager = new VivoKbHwEngine();
        }
        return keyboardManager;
    }
}
