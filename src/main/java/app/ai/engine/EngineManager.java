/*
 * Connects the app's smart engine to the AI SDK. getInstance lazily creates one EngineManager, and
 * its constructor stores itself in SmartEngine's scene field, so the first getInstance call also
 * links the two singletons. initSmartEngine then configures and starts the SDK and asks it for the
 * scene system.
 */
package app.ai.engine;

import android.app.Application;
import android.util.ArrayMap;

import app.engine.scene.SmartEngine;
import app.event.json.JsonEventListener;
import app.util3.AppLog;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.scenesys.SceneFrame;

import java.util.HashSet;
import java.util.Map;

public class EngineManager {

    public static EngineManager instance;

    public EngineManager() {
        SmartEngine.getInstance().scene = this;
    }

    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    public Map<Integer, HashSet<String>> sceneWordSets = new ArrayMap<>();

    public Map<String, JsonEventListener> entries = new ArrayMap<String, JsonEventListener>();


    public void initSmartEngine(Application application) {
        SmartEngine engine = SmartEngine.getInstance();
        AppLog.debug(engine.tag, "initSmartEngine");
        AISdkManager.Builder builder = new AISdkManager.Builder();
        // The builder takes the Application as both context and application, and takes the cipher
        // from the SmartEngine singleton. init() runs only after every option is set, and the
        // scene system is fetched after init.
        builder.context(application)
                .userId("Jovi_inputMethod")
                .logValue(3)
                .securityCipher(engine.cipher)
                .application(application)
                .appId("YOUR_APP_ID")
                .init();

        SceneFrame sceneFrame = (SceneFrame) AISdkManager.useSceneSys();

    }
}
