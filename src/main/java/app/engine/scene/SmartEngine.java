/*
 * Holds one lazily created engine, reached through getInstance. It uses double-checked locking on
 * the volatile instance field, so concurrent first calls build only one engine. Each engine wires
 * a SceneEventDispatcher and an EmptySecurityCipher to itself, and its scene starts null.
 */
package app.engine.scene;

import app.ai.engine.EngineManager;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;

public class SmartEngine {
    public static SmartEngine getInstance() {
        if (instance == null) {
            synchronized (SmartEngine.class) {
                if (instance == null) {
                    instance = new SmartEngine();
                }
            }
        }
        return instance;
    }


    public String tag = "ExampleSmartEngine";
    public EngineManager scene;
    public static volatile SmartEngine instance;
    public SceneEventObserver observer = new SceneEventDispatcher(this);
    public ISecurityCipher cipher = new EmptySecurityCipher(this);

}
