/*
 * Singleton SmartService that starts the smart engine on init. clearCache empties EngineManager's
 * entries and scene word sets and unregisters every event on SmartEngine's observer.
 */
package ime.app.service

import android.app.Application
import app.ai.engine.EngineManager
import app.engine.scene.SmartEngine
import app.smart.service.SmartService
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [SmartService::class], singleTon = true)
class AppServiceImpl : SmartService {
    override fun init(application: Application) {
        EngineManager.getInstance().initSmartEngine(application)
    }

    override fun clearCache() {
        // Runs only when a scene word set exists; otherwise clearCache leaves entries and events
        // untouched.
        if (EngineManager.getInstance().sceneWordSets.size > 0) {

            EngineManager.getInstance().entries.clear()
            EngineManager.getInstance().sceneWordSets.clear()

            //注销所有事件
            val eventService = SmartEngine.getInstance().observer
            eventService.unregisterAllEvents()
        }
    }


}
