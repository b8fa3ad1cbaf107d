/*
 * Keeps the on-screen composing panel in step with the pinyin engine. The single
 * ComposingController object owns the shared ComposingView in panel. initPanel creates that view
 * and attaches its layout to the input window header; until then the other methods do nothing or
 * return defaults. Engine messages come in through onComposingMessage and end in updateComposing,
 * which highlights the converted prefix of the composing text, sizes the panel by the number of
 * rows the text needs and ends with a non-animated refresh. setDecodeMode sets the pendingFlag
 * that ComposingTouchListener checks before it switches the panel into edit mode.
 */
package app.composing

import android.content.Context
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import app.core.loader.VivoCoreEngine
import app.data.source.PhraseSource
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.storage.KeyValueStore
import app.util3.DisplayUtils
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl
import com.vivo.ai.ime.pinyinengine.core.PinyinCore
import com.vivo.ai.ime.vcodeless.PluginAgent
import ime.pinyin.data.ComposingState
import kotlin.math.ceil

object ComposingController : PhraseSource {
    var enabled = false
        private set
    var panel: ComposingView? = null

    /**
     * Cursor position of the edit box, or 0 when there is no panel.
     */
    val selectionPosition: Int
        get() {
            return panel?.composingEditor?.selection ?: 0
        }

    fun isEditable(): Boolean {
        return panel?.composing ?: false
    }

    fun isExpanded(): Boolean {
        return panel?.editMode ?: false
    }

    fun hasComposingText(): Boolean {
        return panel?.composingText?.isNotEmpty() ?: false
    }

    /**
     * Only reapplies the panel's theme, and refreshView runs it before each refresh.
     */
    fun resetComposing() {
        panel?.applyTheme()
    }

    fun refreshView(animate: Boolean) {
        resetComposing()
        panel?.refresh(animate)
    }

    fun initPanel(context: Context) {
        // Creates the panel once; later calls keep the existing view, laid into the header of
        // this service's window (a restarted service has a new one).
        if (panel == null) panel = ComposingView(context)
        // Stops after creating the panel when imeWrapper is null, while a non-null wrapper of
        // another type fails the cast instead.
        val imeView = ImeWrapperService.imeWrapper as ImeViewImpl? ?: return
        // The panel layout is added to the header and also registered as the window's suggestion
        // view.
        ImeUtils.addViewToGroupWithHeight(panel!!.composingLayout, imeView.imeHeader, 0, 0)
        imeView.suggestionView = panel!!.composingLayout
    }

    fun setDecodeMode(context: Context, enabled: Boolean) {
        // Without a panel nothing changes, not even enabled. Otherwise enabled and pendingFlag get
        // the same value, and ComposingTouchListener needs pendingFlag true before it opens edit
        // mode.
        panel ?: return
        this.enabled = enabled
        panel?.pendingFlag = enabled
    }

    override fun onComposingMessage(composingMsg: ComposingState) {
        // On the main thread the update runs at once. From any other thread the message is wrapped
        // in a ComposingUpdateTask and handed to KeyboardApp.post, and that task calls
        // updateComposing with the same three values.
        if (Looper.getMainLooper() === Looper.myLooper()) {
            updateComposing(composingMsg.composing, composingMsg.updated, composingMsg.locked)
        } else {
            KeyboardApp.requireInstance().post(ComposingUpdateTask(this, composingMsg))
        }
    }

    fun updateComposing(composingInfo: ComposingInfo?, updated: Boolean, locked: Boolean) {
        val panel = panel ?: return
        PluginAgent.aop("ComposingView", "updateComposing", null, panel, arrayOf<Any?>(composingInfo, updated, locked))
        // A null composingInfo gives empty text, which sends control to the clearing branch at the
        // end.
        panel.composingText = composingInfo?.alignInfo ?: ""
        var hzLength: Int
        val engine = PinyinController.getInstance().action
        // Both non-empty text and an engine are needed, or else the panel is cleared and hidden.
        // composingInfo cannot be null inside this branch, because a null one leaves the text
        // empty.
        if (!TextUtils.isEmpty(panel.composingText) && engine != null) {
            hzLength = composingInfo!!.alignInfo.length
            val coreAction = engine as VivoCoreEngine
            var j = 0
            val model = coreAction.model
            if (model != null) {
                val coreType = model.coreType
                // Only core types 0 and 1 are measured. Any other type, or no model, leaves j at
                // 0, so nothing is highlighted and applyComposingText handles the text.
                if (coreType == 0 || coreType == 1) {
                    val base = coreAction.model as PinyinBaseModelImpl
                    // Both counters restart at 0 on each measured update. mHzCandidatesLength adds
                    // one per tag 1 or tag 5 segment, while mPyCandidatesLength adds the
                    // characters of tag 2 segments plus one for each tag 4 seen after a tag 2.
                    base.mHzCandidatesLength = 0
                    base.mPyCandidatesLength = 0
                    var isPy = 0
                    var previousIsDiv = false
                    var tag: Int
                    var statusInfos = PinyinCore.getInstance().statusInfo
                    var i = 0
                    val statusInfosSize = statusInfos.size
                    // Length of the converted part, counted from the engine's status segments
                    while (i < statusInfosSize) {
                        tag = statusInfos[i].queryType
                        if (tag == 1) {
                            j += statusInfos[i].content.length
                            ++base.mHzCandidatesLength
                            previousIsDiv = false
                        } else if (tag == 2) {
                            j += statusInfos[i].content.length
                            base.mPyCandidatesLength += statusInfos[i].content.length
                            isPy = 1
                            previousIsDiv = false
                        } else {
                            // A tag 3 always ends the scan. For example, tag 2 of length 3, then
                            // tag 4, then tag 3 moves j to 3, then 4, and the tag 3 after the tag
                            // 4 takes it back to 3, with mPyCandidatesLength also at 3.
                            if (tag == 3) {
                                if (previousIsDiv) {
                                    --j
                                    if (base.mPyCandidatesLength > 0) {
                                        --base.mPyCandidatesLength
                                    }
                                }
                                break
                            }
                            if (tag == 4) {
                                if (isPy != 0) {
                                    ++base.mPyCandidatesLength
                                }
                                ++j
                                previousIsDiv = true
                            } else if (tag == 5) {
                                j += statusInfos[i].content.length
                                ++base.mHzCandidatesLength
                                previousIsDiv = false
                            }
                        }
                        i++
                    }
                    base.mLastCandidates = base.mCandidates
                } else {
                    j = 0
                }
            } else {
                j = 0
            }
            // The name-finding view is shown only while the engine reports find-name mode.
            val findNameView = panel.text
            if (findNameView != null) {
                if (coreAction.isFindNameMode()) {
                    findNameView.visibility = View.VISIBLE
                } else {
                    findNameView.visibility = View.GONE
                }
            }

            // Clamps the prefix into the range 0 to the text length. With 5 characters, j = 3
            // gives 3, j = -1 gives 0, and j = 7 leaves 5.
            if (j <= hzLength) hzLength = if (j < 0) 0 else j
            val errorInfos = composingInfo!!.errorInfos
            // With a prefix, a fresh spannable marks characters 0 until hzLength with
            // selectedTextSpan and is kept in panel.spannable, which the touch listener requires
            // before editing. The edit box is refilled only while in edit mode.
            if (hzLength != 0) {
                val spannableText = SpannableStringBuilder(panel.composingText)
                panel.spannable = spannableText
                spannableText.setSpan(panel.selectedTextSpan, 0, hzLength, 33)
                if (panel.editMode) {
                    panel.composingEditor.setTextAndSelection(spannableText, composingInfo.insertIndex, composingInfo.count)
                }
                panel.composingTextView.setComposingTextAt(spannableText, errorInfos, hzLength, updated, composingInfo.hasComposed)
            } else {
                panel.applyComposingText(errorInfos, composingInfo, locked)
            }
            // pendingCount follows the full text length here, and the touch listener later
            // overwrites it with the tapped index.
            panel.pendingCount = panel.composingText.length
            val context = panel.composingTextView.context
            val composingText = panel.composingText
            val textSize = ImeLayoutUtils.scaleSplitHeight(DisplayUtils.dpToPx(context, 24.0f))
            val textPaint = TextPaint()
            textPaint.textSize = textSize.toFloat()
            val imeViewManager =
                ImeViewManagerLocator.getService() as ImeViewManager
            val oldInfo = imeViewManager.currentConfig
            val padding = ImeLayoutUtils.scaleKeyboardWidth(DisplayUtils.dpToPx(panel.context, 16.0f))
            val allPadding = DisplayUtils.dpToPx(panel.context, 24.0f)
            val totalWidth: Int = oldInfo.totalWidth - allPadding
            // Rows are the text width at 24 dp divided by the total width less 24 dp and four
            // paddings. For example, 900 px of text and 400 px of room give 2.25, rounded up to 3
            // rows.
            val multiple: Float = textPaint.measureText(composingText) * 1.0f / (totalWidth - padding * 2 - padding * 2)
            val rows = ceil(multiple.toDouble()).toInt()
            val staticHeight = (DisplayUtils.dpToPx(context, 24.0f) + DisplayUtils.dpToPx(context, 4.0f)) * rows
            // Height is 28 dp per row plus 10 dp above and 10 dp below, so 3 rows give 84 dp plus
            // 20 dp.
            val windowHeight = DisplayUtils.dpToPx(panel.context, 10.0f) * 2 + staticHeight
            // Only a changed height is stored in composingState and saved under
            // compose_edit_mode_height, and in edit mode refreshEditMode then applies it.
            if (windowHeight != panel.composingState) {
                panel.composingState = windowHeight
                KeyValueStore.getDefaultStore().putInt("compose_edit_mode_height", windowHeight)
                if (panel.editMode) {
                    panel.refreshEditMode()
                }
            }
        } else {
            panel.applyComposingText(null, null, locked)
            panel.hide()
        }
        panel.refresh(false)
    }

    /**
     * Returns 0 when there is no cloud view, and -1 when its word is not a ElvoVelInfo.
     */
    val cloudSource: Int
        get() {
            val view = panel?.cloudView
            if (view != null) {
                val info = view.wordInfo
                if (info is ElvoVelInfo) {
                    return info.cloudSource
                }
                return -1
            }

            return 0
        }

    /**
     * Forwards the word to the cloud view, and nothing happens when the panel or its cloud view is
     * missing.
     */
    fun commitWord(info: WordInfo?) {
        panel?.cloudView?.updateComposing(info)
    }
}
