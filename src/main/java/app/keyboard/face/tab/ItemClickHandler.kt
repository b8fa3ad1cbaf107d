/*
 * Handles a tap on one face-keyboard cell: type 16 and 17 rows ask the listener to update the page
 * state, while other rows act on the container's selected tab by committing or pasting an emoji,
 * committing a kaomoji or sending a meme. Emoji and kaomoji are also recorded as recent. The
 * FaceItem and receiver are fixed when FaceAdapter binds the row. Every click, whatever its
 * outcome, ends with a refresh of the skin views and the keyboard type.
 */
package app.keyboard.face.tab

import android.inputmethodservice.InputMethodService
import android.view.View
import app.ime.holder.ImePanelService
import app.ime.skin.SkinModuleLocator
import ime.face.module.FaceKeyboardModule
import app.emoji.face.listener.PageStateListener
import app.emoji.meme.model.FaceItem
import app.symbol.recent.addRecentEmoji
import app.symbol.recent.addRecentKaomoji
import app.core.config.InputPanelImpl
import app.skin.bootstrap.SkinModuleImpl
import app.util3.DisplayUtils
import app.util3.EmojiUtils
import app.util3.SettingUtils
import app.util3.SystemUtils
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

class ItemClickHandler(
    item: FaceItem,
    recv: FaceAdapter.OnItemClickListener?
) : View.OnClickListener {
    private val item: FaceItem
    private val receiver: FaceAdapter.OnItemClickListener?

    init {
        this.item = item
        this.receiver = recv
    }

    /**
     * A null receiver skips all input handling but still reaches the skin refresh at the end; a
     * non-null one must implement PageStateListener or the cast throws.
     */
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        when (item.type) {
            16,
            17 -> {
                if (receiver != null) {
                    (receiver as PageStateListener).updatePageState()
                }
            }

            else -> {
                if (receiver != null) {
                    val listener: PageStateListener = receiver as PageStateListener
                    // Tab 0 inserts emoji, 1 kaomoji and 2 memes; any other tab does nothing.
                    when (listener.container.selectedTab) {
                        0 -> {
                            //To keep emoji+variation together
                            val emoji = StringBuilder()
                            val text = EmojiUtils.unicodeToString(item.text!!)
                            emoji.setLength(0)
                            emoji.append(text)
                            // A one-char result such as a single BMP symbol gets the container's
                            // variation selector appended, while an emoji stored as a surrogate
                            // pair already has length 2 and is left alone; the selector is only
                            // added when DisplayUtils.isAtLeastN returns true.
                            if (text.length < 2 && DisplayUtils.isAtLeastN()) {
                                emoji.appendCodePoint(listener.container.variationSelector)
                            }
                            val inputMethodService: InputMethodService? =
                                ImePanelService.imePanel.getInputMethodService()
                            val currentEditorInfo = inputMethodService?.currentInputEditorInfo
                            var packagename: String? = null
                            if (currentEditorInfo != null) {
                                packagename = currentEditorInfo.packageName
                            }
                            // In chat apps the emoji is pasted through the input connection unless
                            // both translation switches are on, in which case it is committed as
                            // elsewhere; if the connection is null nothing is inserted, but the
                            // emoji is still recorded below.
                            if (packagename != null && SystemUtils.isChatApp(packagename)) {
                                if (SettingUtils.fastTranslateSwitch
                                            && SettingUtils.translateModeOn
                                ) {
                                    FaceKeyboardModule.instance.commitText(emoji.toString())
                                } else {
                                    val ic = FaceKeyboardModule.instance.inputConnection
                                    if (ic != null) {
                                        ImePanelService.imePanel.pasteEmoji(emoji.toString(), ic)
                                    }
                                }
                            } else {
                                FaceKeyboardModule.instance.commitText(emoji.toString())
                            }
                            // Records the raw item.text, not the converted string with the
                            // selector.
                            addRecentEmoji(
                                item.text!!
                            )
                        }

                        1 -> {
                            FaceKeyboardModule.instance
                                .commitText(item.text!!)
                            addRecentKaomoji(
                                item.text!!
                            )
                            listener.container.sendDeleteKey()
                        }

                        // Meme sending is left to the container with the item's text, and nothing
                        // is recorded as recent.
                        2 -> {
                            listener.container.sendMeme(item.text!!)
                        }
                    }
                }
            }
        }
        (SkinModuleLocator.getSkinModule() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getSkinModule() as SkinModuleImpl).refreshKeyboardType()
    }
}
