package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface SyncManagerLocator */
interface SyncManagerLocator {
    /** SyncManagerHolder */
    companion object SyncManagerHolder {
        /**
         * Looked up once, on the first getService call. Throws if no implementation is registered.
         */
        private val syncSetting by lazy {
            ServiceManager.get(SyncManagerLocator::class.java)!!
        }

        fun getService(): SyncManagerLocator {
            return syncSetting
        }
    }

}
