/*
 * Service interface that supplies the face and emoji InputPresent objects. Its implementation is
 * resolved through ServiceManager on the first emojiKeyboard read.
 */
package ime.app.emoji

import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface EmojiKeyboardModule {
    val faceModule: InputPresent
    val emojiModule: InputPresent


    companion object {
        var moduleName = "emojiKeyboard"
            private set

        val emojiKeyboard: EmojiKeyboardModule
            get() = EmojiServiceHolder.emojiKeyboard

        // 首次访问时才通过ServiceManager获取实现
        private object EmojiServiceHolder {
            /**
             * Runs once per process, so every emojiKeyboard read returns this same object, and a
             * null lookup throws here.
             */
            val emojiKeyboard: EmojiKeyboardModule =
                ServiceManager.get(EmojiKeyboardModule::class.java)!!
        }
    }
}
