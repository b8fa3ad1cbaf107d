/*
 * Receives the parse results of a ThemeParser started in SkinEngine.changeTheme. On success it
 * clears the media cache, reports the theme id to the skin manager, marks the engine loaded,
 * schedules sound loading and calls onShow on each StyleListener registered under the skin change
 * key. On failure it calls onHide on the same listeners and leaves the engine state untouched.
 */
package app.skin.engine;

import app.calendar.lunar.ImeUtils;
import c.n.a.a.u.e.log.Logger;
import app.skin.manager.SkinManager;
import app.skin.parse.StyleParser;
import app.style.listener.StyleListener;
import app.util3.AppLog;
import media.cache.MediaCache;

import java.util.List;

public class ThemeParseListener implements StyleParser.ParseCallback {
    public final SkinEngine engine;

    public ThemeParseListener(SkinEngine skinEngine) {
        this.engine = skinEngine;
    }

    public void onSuccess(String result) {
        MediaCache.instance.clearCache();
        // A parse that yields no theme info reports the id "0".
        if (SkinEngine.getThemeParser(engine).getThemeInfo() != null) {
            ((SkinManager) ImeUtils.getSkinManagerService()).updateThemeId(SkinEngine.getThemeParser(engine).getThemeInfo().getmThemeId());
        } else {
            ((SkinManager) ImeUtils.getSkinManagerService()).updateThemeId("0");
        }
        AppLog.info("SkinEngine", "主题加载完成");
        // State 2 must be set before scheduling sounds, since SoundLoadTask does nothing in any
        // other state.
        SkinEngine.applyState(engine, 2);
        this.engine.scheduleSoundLoad();
        List observerList = SkinEngine.getObservers(engine, "KEY_SKIN_CHANGE_OBSERVER");
        if (observerList != null) {
            for (int i = 0; i < observerList.size(); i++) {
                if (observerList.get(i) instanceof StyleListener) {
                    ((StyleListener) observerList.get(i)).onShow();
                }
            }
        }
    }

    public void onFailure(String result) {
        Logger.error("SkinEngine", "startParseTheme  onDataParseFailed");
        List observerList = SkinEngine.getObserverList(engine, "KEY_SKIN_CHANGE_OBSERVER");
        if (observerList != null) {
            for (int i = 0; i < observerList.size(); i++) {
                if (observerList.get(i) instanceof StyleListener) {
                    ((StyleListener) observerList.get(i)).onHide();
                }
            }
        }
    }

    /**
     * Warnings only log; the state and observers are untouched.
     */
    public void onWarning(String result) {
        Logger.debug("SkinEngine", "the them parse ready");
    }
}
