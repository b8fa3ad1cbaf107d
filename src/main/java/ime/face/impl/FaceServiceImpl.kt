/*
 * Makes the stroke data manager available as a StrokeManagerModule service for the face keyboard.
 * initService, releaseFace and the listener methods use the base manager from
 * KeyboardDataLogicManager.getStrokeManager(). The rest cast it to StrokeDataManager, so it must
 * have that runtime type or those calls throw ClassCastException. The three getters read
 * composingText, selectedIndex and isComposingEmpty from the shared manager at call time, so their
 * values follow whatever the other calls have changed.
 */
package ime.face.impl

import app.data.callback.Callback
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import app.ime.service.StrokeManagerModule
import com.xiaojinzi.component.anno.ServiceAnno
import ime.pinyin.stroke.StrokeDataManager

@ServiceAnno(
    singleTon = true,
    value = [StrokeManagerModule::class]
)
class FaceServiceImpl : StrokeManagerModule {


    override fun initService() {
        KeyboardDataLogicManager.getStrokeManager().init()
    }


    override fun addListener(t: Source<*>?) {
        KeyboardDataLogicManager.getStrokeManager().addObserver(t)
    }

    /**
     * Showing the face keyboard calls resetCandidates, and hiding it below calls cancelInput.
     */
    override fun showFaceKeyboard() {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).resetCandidates()
    }

    override fun hideFaceKeyboard() {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).cancelInput()
    }

    override fun getFaceInfo(): ComposingInfo? {
        return (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).composingText
    }

    override fun getFaceCount(): Int {
        return (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).selectedIndex
    }

    /**
     * This returns isComposingEmpty, so true means the composing text is empty.
     */
    override fun isFaceEnabled(): Boolean {
        return (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).isComposingEmpty
    }

    override fun releaseFace() {
        KeyboardDataLogicManager.getStrokeManager().stop()
    }

    override fun removeListener(t: Source<*>?) {
        KeyboardDataLogicManager.getStrokeManager().removeObserver(t)
    }

    override fun resetFace() {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).notifyCandidateBar()
    }

    /**
     * The flag is stored through setInputLocked.
     */
    override fun setFaceEnabled(inputMode: Boolean) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).setInputLocked(inputMode)
    }

    override fun setKeyInfo(keyInfo: KeyInfo?) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).applySelection(keyInfo)
    }

    /**
     * The index becomes the cursor through setCursor, with no bounds check here.
     */
    override fun setFaceIndex(faceIndex: Int) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).setCursor(faceIndex)
    }


    override fun setFaceShown(commitCallback: Boolean) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).setComposingEnabled(commitCallback)
    }

    /**
     * lookupInDb and the snapshot go to commitText unchanged, and the snapshot may be null.
     */
    override fun setExtractedText(lookupInDb: Boolean, snapshot: SurroundingTextSnapshot?) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).commitText(lookupInDb, snapshot)
    }

    override fun commitFace(pinyinList: Int, commitCallBack: Callback<String>) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).commitCandidate(pinyinList, commitCallBack)
    }

    override fun commitFaceText(surface: String?, commitCallBack: Callback<String>) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).commitWithSuffix(surface, commitCallBack)
    }

    /**
     * This removes the observer through the StrokeDataManager cast. removeListener makes the same
     * call through the base type.
     */
    override fun removeObserver(o: Source<*>?) {
        (KeyboardDataLogicManager.getStrokeManager() as StrokeDataManager).removeObserver(o)
    }

}
