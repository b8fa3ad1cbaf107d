/*
 * Factory interface for handwriting input: it is initialized with a Context, builds half, full and
 * secondary InputPresent objects and reports an optional voice location. The implementation comes
 * from ServiceManager on the first handWriteModule read.
 */
package ime.app.handwrite

import android.content.Context
import android.graphics.Rect
import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface VivoHandWriteModule {
    fun initHandWrite(vivoIme: Context)
    fun createHalfPresenter(): InputPresent
    fun createFullPresenter(): InputPresent
    fun createSecondaryPresenter(): InputPresent
    /**
     * Nullable return, so callers must handle the case where no Rect is available.
     */
    fun getVoiceLocation(): Rect?


    companion object {
        var moduleName = "VivoHandWrite"
            private set

        val handWriteModule: VivoHandWriteModule
            get() = VivoHandWriteServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object VivoHandWriteServiceHolder {
            /**
             * Looked up once and cached for the whole process; a null result throws at this first
             * lookup.
             */
            val service: VivoHandWriteModule =
                ServiceManager.get(VivoHandWriteModule::class.java)!!
        }
    }
}
