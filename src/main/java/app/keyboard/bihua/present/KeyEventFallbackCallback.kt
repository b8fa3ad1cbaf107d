/*
 * Handles a string result for a soft key: non-empty text is committed after pendingUpdate is set.
 */
package app.keyboard.bihua.present

import android.text.TextUtils
import app.data.callback.Callback
import ime.face.impl.FaceServiceImpl
import app.ime.service.StrokeManagerModule
import app.keyboard.layout.SoftKey

class KeyEventFallbackCallback(val presenter : KeyboardInputService,val softKey : SoftKey) : Callback<String> {
    override fun onResult(result: String) {
        if (!TextUtils.isEmpty(result)) {
            presenter.pendingUpdate = true
            presenter.commitText(result)
        } else {
            // On an empty result, the key's own code is sent instead and the face service is
            // reset.
            presenter.sendKeyEvent(softKey.keyCode, false)
            StrokeManagerModule.module.let { face ->
                (face as FaceServiceImpl).resetFace()
            }
        }
    }


}
