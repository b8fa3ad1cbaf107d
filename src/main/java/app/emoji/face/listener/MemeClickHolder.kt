package app.emoji.face.listener

import app.emoji.meme.model.FaceItem
import com.vivo.ai.ime.emoji.face.view.MemeDetailView

/**
 * 大图模式点击事件回调类
 *
 */
class MemeClickHolder(val parent: PageStateListener, val meme: FaceItem) : MemeDetailView.MemeDetailCallback {

}
