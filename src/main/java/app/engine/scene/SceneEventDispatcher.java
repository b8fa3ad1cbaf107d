/*
 * Receives scene events for a SmartEngine and fans each one out to named handlers. onNotify logs
 * the event and its data. Once the engine's EngineManager is set, it looks up the names registered
 * under the event id in sceneWordSets and calls onNotify on each name's entry, passing the name
 * along.
 */
package app.engine.scene;

import app.ai.engine.EngineManager;
import app.util.TextUtil;
import app.util3.AppLog;

import com.vivo.aisdk.scenesys.base.SceneEventObserver;

import java.util.Iterator;

import org.json.JSONObject;

public class SceneEventDispatcher extends SceneEventObserver {
    public final SmartEngine engine;

    public SceneEventDispatcher(SmartEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onNotify(int event, JSONObject data) {
        AppLog.debug(engine.tag, TextUtil.buildStringInt("onNotify event = ", event, ", data = ").append(data.toString()).toString());
        EngineManager engineManager = engine.scene;
        // The engine's scene field starts null, so events that arrive before it is assigned are
        // only logged.
        if (engineManager == null) {
            return;
        }
        // Forward the event to every entry registered for it.
        Iterator it = engineManager.sceneWordSets.get(event).iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            engineManager.entries.get(name).onNotify(name, event, data);
        }
    }
}
