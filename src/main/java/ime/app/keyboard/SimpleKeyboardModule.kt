/*
 * Factory interface for five InputPresent handlers: alpha, symbol, number, password and phone. Its
 * implementation is resolved once through ServiceManager on the first simpleKeyboard read.
 */
package ime.app.keyboard

import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface SimpleKeyboardModule {
    fun createAlphaHandler(): InputPresent
    fun createSymbolHandler(): InputPresent
    fun createNumberHandler(): InputPresent
    fun createPasswordHandler(): InputPresent
    fun createPhoneHandler(): InputPresent


    companion object {

        val simpleKeyboard: SimpleKeyboardModule
            get() = SimpleKeyboardServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object SimpleKeyboardServiceHolder {
            /**
             * Runs only once, so each simpleKeyboard read returns this cached object, and a null
             * lookup throws here.
             */
            val service: SimpleKeyboardModule =
                ServiceManager.get(SimpleKeyboardModule::class.java)!!
        }
    }
}
