/*
 * Declares the stroke module's face keyboard contract: show and hide, enable and shown state,
 * index and key selection, and committing face text. Provider looks up the implementation through
 * ServiceManager on first access.
 */
package app.ime.service

import app.data.callback.Callback
import app.data.source.Source
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import com.xiaojinzi.component.impl.service.ServiceManager

interface StrokeManagerModule {
    fun initService()
    fun addListener(t: Source<*>?)
    fun showFaceKeyboard()
    fun hideFaceKeyboard()
    /**
     * May return null, so callers must handle a missing face.
     */
    fun getFaceInfo(): ComposingInfo?
    fun getFaceCount(): Int
    fun isFaceEnabled(): Boolean
    fun releaseFace()
    fun removeListener(t: Source<*>?)
    fun resetFace()
    fun setFaceEnabled(inputMode: Boolean)
    fun setKeyInfo(keyInfo: KeyInfo?)
    fun setFaceIndex(faceIndex: Int)
    fun setFaceShown(commitCallback: Boolean)
    /**
     * The snapshot may be null.
     */
    fun setExtractedText(lookupInDb: Boolean, snapshot: SurroundingTextSnapshot?)
    fun commitFace(pinyinList: Int, commitCallBack: Callback<String>)
    fun commitFaceText(surface: String?, commitCallBack: Callback<String>)
    /**
     * Takes the same nullable Source type as removeListener, so both calls accept the same
     * objects.
     */
    fun removeObserver(o: Source<*>?)

    companion object Provider{
        val module:StrokeManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:StrokeManagerModule=ServiceManager.get(StrokeManagerModule::class.java)!!
        }
    }
}
