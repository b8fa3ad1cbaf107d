/*
 * Factory interface for letter and number InputPresent handlers, with its implementation resolved
 * lazily through ServiceManager and then cached.
 */
package ime.app.keyboard

import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface KbPinyinModule {
    fun createLetterHandler(): InputPresent
    fun createNumberHandler(): InputPresent


    companion object {
        var moduleName = "KbPinyin"
            private set

        val pinyinModule: KbPinyinModule
            get() = KbPinyinServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object KbPinyinServiceHolder {
            /**
             * Resolved on the first pinyinModule read and shared after that; a null lookup throws
             * here.
             */
            val service: KbPinyinModule =
                ServiceManager.get(KbPinyinModule::class.java)!!
        }
    }
}
