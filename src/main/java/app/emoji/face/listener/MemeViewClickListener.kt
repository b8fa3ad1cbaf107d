/*
 * Closes the large-image view on click, reporting the click and then removing the view with
 * ImeUtils.removeViewSelf.
 */
package app.emoji.face.listener

import android.view.View
import app.calendar.lunar.ImeUtils
import com.vivo.ai.ime.emoji.face.view.MemeDetailView
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 大图模式点击事件监听类
 *
 */
class MemeViewClickListener(val view: MemeDetailView) : View.OnClickListener {

    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        ImeUtils.removeViewSelf(view)
    }

}
