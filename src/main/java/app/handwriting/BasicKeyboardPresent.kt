package app.handwriting

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import app.data.callback.Callback
import app.handwriting.preview.GestureType
import app.handwriting.preview.SwipeCursorHandler
import app.ime.core.api.model.KeyInfo
import app.ime.softkeyboard.gesture.HandwriteDetector
import app.ime.softkeyboard.gesture.PanelListener
import app.ime.softkeyboard.gesture.WordSelectionCallback
import app.ime.service.KeyboardManagerModule
import app.ime.state.ImeConfig
import app.keyboard.layout.SoftKey
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView
import ime.popup.LongPressPopup
import ime.popup.UpFloatPopup

/**
 * Base of the soft-keyboard presents (letters, numbers, phone, password, stroke, pinyin). It owns
 * the keyboard view built from [getKeyboardXmlId], the key preview and long-press popups, and
 * turns the view's touches (through [SoftKeyListener]) into the onSoftKey* hooks.
 */
abstract class BasicKeyboardPresent : BasicPresent() {
    @JvmField var keyboardView: SoftKeyboardView? = null
    @JvmField var upFloatPopup: UpFloatPopup? = null
    @JvmField var longPressPopup: LongPressPopup? = null
    @JvmField var pendingUpdate = false
    @JvmField var keyboardReady = false
    @JvmField var composingHandwrite = false
    @JvmField var capsLocked = false
    /** isInputting() as it was when the current key went down. */
    @JvmField var wasInputting = false
    /** Set once a drag became a cursor move; the key then finishes as cancelled. */
    @JvmField var moveCaptured = false
    /** Each press gets its own, as a handler stays locked once a drag moved the cursor. */
    @JvmField var swipeCursor = SwipeCursorHandler()

    /** The keyboard layout (an R.xml id) this present shows now. */
    open fun getKeyboardXmlId(): Int = getLayoutXmlId()

    open fun getLayoutXmlId(): Int = 0

    /** Whether a drag may move the cursor: nothing is being composed. */
    open val canMoveCursor: Boolean
        get() = isNotInputting()

    open fun isNotInputting(): Boolean = !wasInputting

    open fun isKeyboardPresent(): Boolean = true

    open fun isDigitKeyboard(): Boolean = false

    /** A paused keyboard is not drawn under the present shown over it. */
    override val onPauseShow: Boolean
        get() = false

    /** A keyboard has the top bar: the toolbar, or the candidates while there are some. */
    override fun needTopToolbar(): Boolean = true

    override fun onCreate() {
        super.onCreate()
        keyboardView = SoftKeyboardView(context, getPresentType(), SoftKeyListener(this))
        // Handwriting over the keys, on while its setting is (read at each onResume).
        keyboardView?.setHWDector(HandwriteDetector(this, context))
    }

    override fun onStartInput() {
        super.onStartInput()
        setContentView(keyboardView)
    }

    override fun onShow(restarting: Boolean, state: android.os.Bundle) {
        super.onShow(restarting, state)
        keyboardView?.getRender()?.updateAction(null)
        keyboardView?.hwDector?.onResume()
        // Shown with nothing typed, the keyboard has the toolbar above it (as the handwriting
        // panels refresh theirs in onShow); a return mid-input keeps the candidate bar.
        if (!isInputting()) {
            (topBar as CandidatePresenter?)?.refreshTopBar()
        }
    }

    override fun onPause() {
        super.onPause()
        keyboardView?.hwDector?.onPause()
    }

    override fun onConfigChanged(config: ImeConfig) {
        super.onConfigChanged(config)
        keyboardView?.reload()
    }

    override fun onFinishInput() {
        super.onFinishInput()
        dismissPopups()
        keyboardView?.hwDector?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissPopups()
        keyboardView?.hwDector?.onDestroy()
        keyboardView = null
    }

    /**
     * While the bar holds the words written over the keys, a pick goes to the handwriting
     * engine, and the word is committed; then the engine fills the bar with the words that follow
     * it (as the handwriting panels do after a pick).
     */
    override fun onCandidateWordChecked(index: Int, word: WordInfo): Boolean {
        val detector = keyboardView?.hwDector
        if (detector == null || !detector.hasCandidates) {
            return super.onCandidateWordChecked(index, word)
        }
        @Suppress("UNCHECKED_CAST") // WordSelectionCallback is a raw Callback
        val commit = WordSelectionCallback(detector, word, IMEService.getInstance()) as Callback<WordInfo?>
        KeyboardManagerModule.module.fetchWords(index, commit)
        KeyboardManagerModule.module.setWordSelected(word.word, true)
        return true
    }

    open fun isLetterOrDigitKey(key: SoftKey): Boolean {
        return key.keyCode in 7..16 || key.keyCode in 29..54
    }

    open fun setUpperCaseMode(mode: Int) {
        keyboardView?.setUpperCaseMode(mode)
    }

    open fun onSoftKeyDown(key: SoftKey) {}

    open fun onSoftKeyLongPress(key: SoftKey) {}

    /**
     * A drag moves the long-press selection one item per key width, and a drag on the space key
     * while nothing is composed becomes a cursor move. [dx] and [dy] are the travel since the key
     * went down at ([x], [y]).
     */
    open fun onSoftKeyPressMove(key: SoftKey, x: Float, y: Float, dx: Float, dy: Float) {
        upFloatPopup?.downX = dy
        val choices = longPressPopup
        if (choices != null && choices.isShowing && choices.textViews.isNotEmpty()) {
            val index = (choices.lastIndex + (dx / maxOf(1, key.width)).toInt())
                .coerceIn(0, choices.textViews.size - 1)
            if (index != choices.selectedIndex) {
                choices.setSelectedIndex(index)
            }
            return
        }
        if (key.keyCode == 62 && canMoveCursor) {
            moveCaptured = swipeCursor.onMove(x, y, x + dx, y + dy)
        }
    }

    open fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        onSoftKeyFinish(softKey, finishType)
    }

    open fun onSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {}

    /** Each repeat of a held delete key. */
    open fun onFastDelete(key: SoftKey) {
        dispatchSoftKeyFinish(key, GestureType.BY_CLICK)
    }

    /** Taken when a held delete key starts repeating. */
    open fun saveInputState() {}

    /** The held delete key was released. */
    open fun getType() {}

    /** A pick from the keyboard's symbol list. */
    open fun onSelectLeftList(index: Int, keyInfo: KeyInfo) {
        commitText(keyInfo.displayText)
    }

    /** The text just committed from a key becomes the candidate bar's last commit. */
    open fun showCandidates(text: CharSequence?) {
        if (text != null) {
            getCandidatePresenter()?.setCommitText(text)
        }
    }

    /** The key preview above [key]: [text], with [hint] shown on an upward swipe. */
    fun showPopup(key: SoftKey, text: String?, hint: String?, show: Boolean) {
        val view = keyboardView ?: return
        val popup = upFloatPopup ?: UpFloatPopup(context).also { upFloatPopup = it }
        popup.show(key, text ?: "", hint)
        popup.pressed = true
        popup.downX = 0f
        popup.downY = key.height.toFloat()
        popup.swipeThreshold = key.height / 2
        val location = IntArray(2)
        view.getLocationInWindow(location)
        popup.showAt(location[0] + key.left, location[1] + key.top - key.height, false, show)
    }

    /** The long-press choice list above [key]; the first item starts selected. */
    fun updatePopupView(key: SoftKey, items: List<String?>): LongPressPopup? {
        upFloatPopup?.hideView(false)
        val view = keyboardView
        if (items.isEmpty() || view == null) {
            return null
        }
        val popup = longPressPopup ?: LongPressPopup(context).also { longPressPopup = it }
        popup.softKey = key
        popup.textViews.clear()
        popup.contentLayout.removeAllViews()
        for (item in items) {
            val textView = TextView(context)
            textView.text = item
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.BLACK)
            textView.minWidth = key.width
            textView.minHeight = key.height
            popup.textViews.add(textView)
            popup.contentLayout.addView(textView)
        }
        popup.lastX = null
        popup.lastIndex = 0
        popup.setSelectedIndex(0)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        popup.showAt(location[0] + key.left, location[1] + key.top - key.height, false, true)
        return popup
    }

    fun dismissPopups() {
        upFloatPopup?.dismiss()
        longPressPopup?.dismiss()
        upFloatPopup = null
        longPressPopup = null
    }

    /**
     * The keyboard view's listener: turns its touches into the present's hooks, and takes the
     * picks of the keyboard's symbol list.
     */
    open class SoftKeyListener(@JvmField val presenter: BasicKeyboardPresent) : PanelListener {
        fun onSoftKeyDown(key: SoftKey) {
            presenter.wasInputting = presenter.isInputting()
            presenter.moveCaptured = false
            presenter.swipeCursor = SwipeCursorHandler()
            presenter.onSoftKeyDown(key)
        }

        fun onSoftKeyLongPress(key: SoftKey) {
            presenter.onSoftKeyLongPress(key)
        }

        /** Once a drag moves the cursor, the rest of it only moves the cursor. */
        fun onSoftKeyPressMove(key: SoftKey, x: Float, y: Float, dx: Float, dy: Float) {
            if (presenter.moveCaptured) {
                presenter.swipeCursor.onMove(x, y, x + dx, y + dy)
            } else {
                presenter.onSoftKeyPressMove(key, x, y, dx, dy)
            }
        }

        /**
         * [action] is a GestureType ordinal. A choice in the long-press list or an upward swipe
         * to the preview's hint is committed in place of the key's own text; a key whose drag
         * moved the cursor finishes as cancelled.
         */
        fun onSoftKeyFinish(key: SoftKey, action: Int) {
            var type = GestureType.values()[action]
            var finished = key
            val choices = presenter.longPressPopup
            val preview = presenter.upFloatPopup
            if (presenter.moveCaptured) {
                type = GestureType.BY_CENCEL
            } else if (choices != null && choices.isShowing && choices.selectedIndex in choices.textViews.indices) {
                finished = SoftKey(key.keyCode, key)
                finished.text = choices.textViews[choices.selectedIndex].text.toString()
                type = GestureType.BY_LONG_PRESS_POPUP
            } else if (preview != null && preview.isSwipedLeft && !preview.hintText.isNullOrEmpty()) {
                finished = SoftKey(key.keyCode, key)
                finished.text = preview.hintText
                type = GestureType.BY_PRESS_MOVEUP_POPUP
            }
            presenter.upFloatPopup?.hideView(false)
            presenter.upFloatPopup?.pressed = false
            presenter.longPressPopup?.hideView(false)
            presenter.dispatchSoftKeyFinish(finished, type)
        }

        fun onFastDelPress(key: SoftKey) {
            presenter.onFastDelete(key)
        }

        fun onFastDelEnd() {
            presenter.getType()
        }

        fun onLeftListSelect(position: Int, info: KeyInfo) {
            presenter.onSelectLeftList(position, info)
        }
    }
}
