/*
 * Handles the back button: it reports the click, asks the navigation service to go back, then
 * plays the back icon's sound and resets its skin.
 */
package app.emoji.face.listener

import app.ime.holder.ImeNavService
import android.view.View
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 表情包键盘返回按钮的点击事件监听类
 *
 */
class FaceBackClickListener(val container: FaceKeyboardContainer) : View.OnClickListener {

    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        ImeNavService.imeNav.handleBack()
        // The style request is built anew on each click from the container's bound factory.
        val request = (ViewStyleFactory.bindFrameHolder(container, "context", ViewStyleFactory.getFactory()) as ComponentFactory)
                .createLoader("Face_Keyboard_BackIconView") as StyleRequest
        request.playSound()
        request.resetSkin()
    }

}
