package ime.module.impl

import app.ime.holder.InputPresent
import com.xiaojinzi.component.anno.ServiceAnno
import ime.face.module.FaceKeyboardModule
import ime.app.emoji.EmojiKeyboardModule
import ime.symbol.keyboard.SymbolKeyboardPanel

@ServiceAnno(
        singleTon = true,
        value = [EmojiKeyboardModule::class])
/**
 * faceModule returns the lazily created FaceKeyboardModule instance, the same object on every
 * read; emojiModule returns SymbolKeyboardPanel.sharedInstance.
 */
class ModuleProviderImpl : EmojiKeyboardModule {
    override val faceModule: InputPresent
        get() = FaceKeyboardModule.instance
    override val emojiModule: InputPresent
        get() = SymbolKeyboardPanel.sharedInstance
}
