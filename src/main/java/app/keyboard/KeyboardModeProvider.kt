/*
 * Registers a single shared instance as the SimpleKeyboardModule service. Each factory method
 * builds a new InputPresent for its alpha, symbol, number, password or phone slot, so every call
 * returns a fresh handler. handlerRegistry is created along with the provider.
 */
package app.keyboard

import app.ime.holder.InputPresent
import com.xiaojinzi.component.anno.ServiceAnno
import ime.app.keyboard.SimpleKeyboardModule

@ServiceAnno(
    value = [SimpleKeyboardModule::class],
    singleTon = true
)
class KeyboardModeProvider : SimpleKeyboardModule{
    var handlerRegistry : KeyboardHandlerRegistry = KeyboardHandlerRegistry()

    override fun createAlphaHandler() : InputPresent {
        return EmailKeyboardPanel()
    }

    override fun createSymbolHandler() : InputPresent{
       return MmsPhoneKeyboardPanel()
    }

    override fun createNumberHandler() : InputPresent{
        return NumberKeyboardHandler()
    }

    //密码键盘
    override fun createPasswordHandler(): InputPresent {
        return PasswordKeyboardHandler()
    }
    override fun createPhoneHandler() : InputPresent{
        return PhoneKeyboardHandler()
    }
}
