/*
 * Declares a loader contract that callers reach through ServiceManager, not by building it
 * directly.
 */
package core.loader

import android.content.Context
import com.xiaojinzi.component.impl.service.ServiceManager

interface VoviCoreLoader {

    fun load(context: Context)

    fun loadPartsModels(): Int

    fun unloadPartsModels(): Int

    companion object {
        val provider by lazy {
            // Runs once on first access; if nothing is registered, !! throws, and lazy retries on
            // the next access.
            ServiceManager.get(VoviCoreLoader::class.java)!!
        }
    }

}
