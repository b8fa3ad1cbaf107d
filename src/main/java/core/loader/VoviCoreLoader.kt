package core.loader

import com.xiaojinzi.component.impl.service.ServiceManager

interface VoviCoreLoader {

    companion object {
        val provider by lazy {
            // Resolved on first access and cached; a null lookup throws NullPointerException.
            ServiceManager.get(VoviCoreLoader::class.java)!!
        }
    }

}
