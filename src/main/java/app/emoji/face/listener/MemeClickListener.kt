/*
 * On a click in the large-image view, sends the holder's meme text through the container reached
 * via holder.parent, then removes the view.
 */
package app.emoji.face.listener

import android.view.View
import app.calendar.lunar.ImeUtils
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.emoji.face.view.MemeDetailView
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 大图模式点击事件监听类
 *
 */
class MemeClickListener(val view: MemeDetailView, private val holder: MemeDetailView.MemeDetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        // holder must be a MemeClickHolder, or the cast throws.
        val containerRef = (holder as MemeClickHolder).parent.container
        containerRef.sendMeme(holder.meme.text!!)
        ImeUtils.removeViewSelf(view)
    }

}
