package app.ime.skin

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface SkinModuleLocator */
interface SkinModuleLocator {

    /** SkinModuleHolder */
    companion object SkinModuleHolder {
        var skinDirectory = "skin"

        /**
         * Goes through a private holder, so the lookup runs on the first read of module. Throws if
         * no implementation is registered.
         */
        val module: SkinModuleLocator
            get() = SkinModuleServiceHolder.service

        /** SkinModuleServiceHolder */
        private object SkinModuleServiceHolder {
            val service by lazy {
                ServiceManager.get(SkinModuleLocator::class.java)!!
            }
        }
    }

    enum class SkinSource {
        ASSETS,
        SDCARD
    }
}
