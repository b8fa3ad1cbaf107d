package app.emoji.face.listener

import app.keyboard.face.tab.KeyboardTabAdapter
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 分组点击事件回调类
 *
 */
class ContainerRefListener(val container: FaceKeyboardContainer) : KeyboardTabAdapter.KeyboardTabClickListener {

}
