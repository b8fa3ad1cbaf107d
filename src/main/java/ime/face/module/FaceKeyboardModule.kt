/*
 * Hosts the face keyboard panel as an InputPresent and sends chosen images to the app that owns
 * the current editor. onCreate builds the container view, onStartInput installs it as content and
 * onDestroy drops it, so onCreate must run before onStartInput. sendImage chooses a route by the
 * editor's package name. It either makes a share call, commits a CompositionState holding a path
 * or share URI, or shows a toast.
 */
package ime.face.module

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.emoji.face.meme.EmojiPanelManager
import app.ime.accessibility.AccessibilityWarnDialog
import app.ime.base.KeyboardApp
import app.ime.holder.CompositionState
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.state.ImeConfig
import app.share.media.ImageSharer
import app.share.media.WxShare
import app.sticker.service.StickerService
import app.util3.ClipboardHelper
import app.util3.ImeLog
import app.util3.ToastUtils
import com.bumptech.glide.Glide
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.kb.emoji.R
import ime.symbol.keyboard.SymbolKeyboardPanel
import java.io.File
import java.util.Locale

/**
 * 表情键盘面板：创建和显示表情键盘，并把表情图片发送到当前应用
 */
class FaceKeyboardModule : InputPresent() {

    /**
     * 表情键盘view对象
     */
    private var faceKeyboardContainer: FaceKeyboardContainer? = null
    /**
     * One object is reused for every image commit. composingStart is set only on the non-GIF path
     * and is never reset, so it keeps that value afterwards.
     */
    private var commitParams = CompositionState()
    override fun needUpdateHeight(): Boolean {
        return false
    }

    override fun onCreate() {
        faceKeyboardContainer = FaceKeyboardContainer(context)
        ClipboardHelper.getInstance().init(context)
    }

    override fun onDestroy() {
        // The container goes to the leak watcher before the field is cleared, so its release can
        // be tracked.
        KeyboardApp.requireInstance().refWatcher.watch(faceKeyboardContainer)
        faceKeyboardContainer = null
        EmojiPanelManager.instance.reloadEmojiData()
        Glide.get(context).clearMemory()
    }


    override fun onShow(isRestart: Boolean, state: Bundle) {
        // This branch runs when this module's own type, getType9, is the current present, and it
        // hides the symbol panel's content view. That visibility is not restored anywhere here.
        if ((ImeNavService.imeNav as InputPresentManager).currentPresentType == PresentType.getType9()) {
            SymbolKeyboardPanel.sharedInstance.contentView?.visibility = View.INVISIBLE
        }
        StickerService.getSticker().setAccessibilityEnabled(true)
    }

    override fun onStartInput() {
        // The content is null if onCreate has not run, or if onDestroy has already cleared the
        // field.
        setContentView(faceKeyboardContainer)
    }

    override fun onFinishInput() {

    }

    override fun onConfigChanged(config: ImeConfig) {
        faceKeyboardContainer?.refreshPanel()
    }

    override fun getPresentType(): Int = PresentType.getType9()


    companion object {
        private val instanceLazy = lazy { FaceKeyboardModule() }
        val instance: FaceKeyboardModule
            get() = instanceLazy.value
    }

    /**
     * 按当前输入框所属应用发送表情图片，返回是否已处理
     */
    fun sendImage(path: String): Boolean {
        // A true result from the accessibility check stops the send and reports it as not handled.
        if (AccessibilityWarnDialog.onStickerClick(context)) {
            return false
        }
        val ims = ImePanelService.imePanel.getInputMethodService()
        val editorInfo = ims?.currentInputEditorInfo
        // With no editor the package name is empty, which falls to the else branch and gives a
        // toast and false.
        val packageName: String = if (editorInfo != null) {
            editorInfo.packageName
        } else {
            ""
        }
        when (packageName) {
            "com.tencent.mm" -> {
                val options = BitmapFactory.Options()
                // Only the header is read, so the MIME type is known without decoding pixels. An
                // unreadable file leaves outMimeType null, which becomes empty and is sent via
                // shareEmoji.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                val imageType = options.outMimeType ?: ""
                ImeLog.debug("IMEService-InputPresent", "image type = $imageType")
                if (imageType.isEmpty() || imageType.lowercase(Locale.getDefault()).startsWith("gif")) {
                    WxShare.shareEmoji(path)
                    return true
                } else {
                    commitParams.composingStart = 2007
                }
                if (WxShare.requiresFileProvider()) {
                    val file = File(path)
                    // A null share URI returns false before anything is committed or the setting
                    // is written.
                    val fileUri = WxShare.getShareUri(KeyboardApp.requireInstance(), file) ?: return false
                    commitParams.composingText = fileUri
                    commitText(commitParams)
                } else {
                    commitParams.composingText = path
                    commitText(commitParams)
                }
                val settingService = ImeSettingLocator.getService() as SettingsServiceImpl
                settingService.setIntSetting("wx_send_type", 0)
                return true
            }
            "com.tencent.mobileqq" -> {
                ImageSharer.shareImageToQq(path)
                return true
            }
            else -> {
                ToastUtils.showTextToast(
                        context, context.resources
                        .getString(R.string.meme_send_note),
                        Toast.LENGTH_SHORT
                )
            }
        }
        return false
    }


}
