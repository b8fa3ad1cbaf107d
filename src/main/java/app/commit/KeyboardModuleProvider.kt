/*
 * Registers as the singleton KbPinyinModule service and builds a new LetterKeyHandler or
 * NumberKeyHandler on each request.
 */
package app.commit

import app.ime.holder.InputPresent
import com.xiaojinzi.component.anno.ServiceAnno
import ime.app.keyboard.KbPinyinModule

@ServiceAnno(value = [KbPinyinModule::class], singleTon = true)
class KeyboardModuleProvider: KbPinyinModule {
    override fun createLetterHandler(): InputPresent {
        return LetterKeyHandler()
    }

    override fun createNumberHandler(): InputPresent {
        return NumberKeyHandler()
    }
}
