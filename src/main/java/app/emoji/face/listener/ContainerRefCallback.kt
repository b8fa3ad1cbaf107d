package app.emoji.face.listener

import app.keyboard.face.tab.GroupTabAdapter
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 会员分组点击事件监听类
 *
 */
class ContainerRefCallback(val container: FaceKeyboardContainer) : GroupTabAdapter.GroupTabClickListener {

}
