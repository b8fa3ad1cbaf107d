/*
 * Mini-game keyboard panel that combines a voice input button, a two-tab phrase list and a guide
 * shown only on first use. The VoiceRecognizer delivers its callbacks here. processResult splits
 * each recognized text into growing prefixes and posts them as ResultMessage objects to
 * resultHandler at 50 ms steps. commitOrCompose then either composes a text or commits it to the
 * input panel. The flags isRecognizing, isRecognizeResultBlocked, isDeleteContent and
 * hasVoiceError are shared across startRecognize, cancelRecognize and the engine callbacks.
 * startRecognize clears the cancel flags, and onEndOfSpeech commits what remains and, after a
 * cancel, deletes it again.
 */
package com.vivo.ai.ime.voice.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.input.mapping.CommonUtils
import app.data.entity.WordEntry
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import ime.view.manager.ImeViewManager
import app.ime.settings.KeyboardModeSettingImpl
import app.cloud.service.ContactPhraseService
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.KeyboardSettingLocator
import module.api.WordModule
import app.storage.KeyValueStore
import app.thread.LongPressHandler
import app.util3.ImeLog
import app.util3.PhraseLoader
import app.util3.SettingUtils
import app.util3.ToastUtils
import app.voice.present.VoicePhoneStateMonitor
import app.voice.minigame.phrases.PhraseAdapter
import app.voice.engine.VoiceEngine
import app.voice.listener.ContainerItemClickListener
import app.voice.listener.ContainerVoiceListener
import app.voice.listener.KeyboardHideListener
import app.voice.listener.MiniGameButtonListener
import app.voice.listener.PendingActionRunnable
import app.voice.listener.PhraseHandlerProvider
import app.voice.listener.PhraseResultCallback
import app.voice.listener.ResultHandler
import app.voice.listener.GamePhraseResultCallback
import app.voice.listener.ViewHideAnimatorListener
import app.voice.listener.ViewShowAnimatorListener
import app.voice.listener.VoiceRecognitionCallback
import app.voice.listener.WidthUpdateListener
import app.voice.presenter.VoiceRecognizer
import app.util.TextUtil
import unnamed.MiniGameKeyboardClickListener

import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.vivo.ai.ime.voice.R

class MiniGameKeyboardContainer(context: Context) : SkinFrameLayout(context),
    VoiceRecognitionCallback {
    var phraseVisible = false          // 短语面板是否展开
    var phraseList: List<WordEntry> = ArrayList()   // 当前短语列表
    val phraseAdapter = PhraseAdapter(context, ArrayList())

    /**
     * Created on first access from a PhraseHandlerProvider bound to this container.
     */
    val mHandler: Handler by CommonUtils.lazyValue(PhraseHandlerProvider(this@MiniGameKeyboardContainer))
    /**
     * Set by startRecognize and cleared by onEndOfSpeech or a failing onRecognizeResult;
     * onRecordEnd and cancelRecognize act only while it is true.
     */
    var isRecognizing = false
    /**
     * Set when the input panel is inactive or on cancelRecognize, and cleared only by
     * startRecognize; while it is true, commitOrCompose writes nothing.
     */
    private var isRecognizeResultBlocked = false
    /**
     * Set only by cancelRecognize during an active recognition; onEndOfSpeech deletes the
     * committed text only when this and isRecognizeResultBlocked are both true.
     */
    private var isDeleteContent = false
    /**
     * A failed init sets this false, so the next successful onInitResult starts recognition on its
     * own; initVoiceEngine sets it back to true.
     */
    private var isInitialized = true
    val voicePresenter: VoiceRecognizer
    private val handlerMain = Handler(Looper.getMainLooper())
    /**
     * Full text of the latest non-empty result in this session; it is the baseline for typing out
     * new characters and is what gets committed at the end.
     */
    private var lastResult = ""
    /**
     * Set by onError; while it is true, onRecordEnd does not switch to the processing state.
     */
    private var hasVoiceError: Boolean = false
    /**
     * Replaced on each show animation and kept so resetRecognizeState can cancel it.
     */
    private var showAnimatorSet = AnimatorSet()
    private var hideAnimatorSet = AnimatorSet()
    /**
     * Started in init when the guide is shown, and removed by hideGuide and resetRecognizeState.
     */
    private val hideTimer = LongPressHandler(3000,KeyboardHideListener(this))

    private val btnView: MiniGameBtnView
    private val voiceView: MiniGameVoiceView
    val phraseLinear: LinearLayout
    private val guideView: TextView
    private val phraseRecyclerView: RecyclerView
    private val myPhraseTv: TextView
    private val gamePhraseTv: TextView
    private val voiceImg: ImageView
    val voiceStateTv: TextView
    private val voiceAnimationView: MiniGameVoiceAnimView
    private val linearLayoutManager: LinearLayoutManager
    /**
     * Assigned last in init; nothing earlier in init posts to it.
     */
    private val resultHandler: Handler

    /**
     * Passes tab to PluginAgent.aop with this view as the target.
     */
    fun logEvent(tab:String){
        PluginAgent.aop("MiniGameKeyboardContainer", "10135", null, this, arrayOf(tab))
    }

    private fun processResult(result: String?, isPartial: Boolean) {
        // Drops prefixes still pending from the previous result so they cannot overwrite the newer
        // text.
        resultHandler.removeCallbacksAndMessages(null)
        // When the panel is not taking input, later writes are blocked and lastResult is left
        // unchanged.
        if (!(ImePanelService.imePanel as InputPanelImpl).isInputActive()) {
            ImeLog.e("MiniGameKeyboardContainer", "processResult ime shown == false and return")
            isRecognizeResultBlocked = true
            return
        }
        if (!TextUtils.isEmpty(result)) {
            val lastResultLen = lastResult.length
            // A result no more than 2 characters longer than lastResult, or shorter, is sent whole
            // at once.
            if (lastResultLen >= result!!.length - 2) {
                val msg = Message()
                msg.obj = ResultMessage(result, isPartial)
                resultHandler.sendMessage(msg)
            } else {
                var delay = 0
                // Posts prefixes from lastResult's length up to the full length, inclusive. For
                // example, lastResult "ab" and result "abcdef" give "ab" now, then "abc" at 50 ms,
                // "abcd" at 100, "abcde" at 150 and "abcdef" at 200 ms. The prefixes come from the
                // new result, so earlier text that changed is replaced.
                for (i in lastResultLen..result.length) {
                    val msg = Message()
                    val newText = result.substring(0, i)
                    msg.obj = ResultMessage(newText, isPartial)
                    if (delay == 0) {
                        resultHandler.sendMessage(msg)
                    } else {
                        resultHandler.sendMessageDelayed(msg, 50L * delay)
                    }
                    delay++
                }
            }
            // Holds the full text right away, while its prefixes are still queued, so only the
            // last queued message equals lastResult.
            lastResult = result
        }
    }

    /**
     * A non-partial text equal to lastResult is committed; lastResult is then cleared and queued
     * messages are dropped. Any other text, including the shorter prefixes of a final result,
     * becomes composing text, with null treated as empty. In the "abcdef" example, "abc" through
     * "abcde" are composed and "abcdef" is committed. Nothing happens while results are blocked.
     */
    fun commitOrCompose(text: String?, isPartial: Boolean) {
        if (!isRecognizeResultBlocked) {
            if (!isPartial && text == lastResult) {
                ImePanelService.imePanel.commitText(lastResult)
                lastResult = ""
                resultHandler.removeCallbacksAndMessages(null)
            } else {
                ImePanelService.imePanel.setComposingText(text ?: "")
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.mini_game_keyboard_container, this)
        btnView = findViewById(R.id.btnView)
        voiceView = findViewById(R.id.voiceView)
        val phraseView: MiniGamePhraseView = findViewById(R.id.phraseView)
        phraseLinear = findViewById(R.id.phraseLinear)

        guideView = findViewById(R.id.guideView)
        // The guide appears only while the stored count is below 1. The count is raised here, so
        // the guide shows once and sets the view manager's gamePhrase flag and config type 0.
        val count = KeyValueStore.defaultStore.store.getInt("mini_game_switch_guide", 0)
        if(count<1){
            (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.gamePhrase = true
            (ImeViewManagerLocator.getService() as ImeViewManager).setConfigType(0)
            KeyValueStore.defaultStore.store.putInt("mini_game_switch_guide", count + 1)
            hideTimer.scheduleLongPress(true, 0)
            guideView.visibility = VISIBLE
        }
        // phraseVisible is false during construction, so the phrase area always starts GONE.
        phraseLinear.visibility = if (phraseVisible) View.VISIBLE else View.GONE

        phraseRecyclerView = findViewById(R.id.phraseRecyclerView)
        myPhraseTv = findViewById(R.id.myPhraseTv)
        gamePhraseTv = findViewById(R.id.gamePhraseTv)
        voiceImg = findViewById(R.id.voiceImg)
        voiceStateTv = findViewById(R.id.voiceStateTv)
        voiceAnimationView = findViewById(R.id.voiceAnimationView)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        phraseRecyclerView.layoutManager = linearLayoutManager
        // PhraseLoader gets the context before selectTab below asks it to load phrases.
        PhraseLoader.appContext = context
        phraseRecyclerView.adapter = phraseAdapter
        // Uses the shared recognizer instance; setPresenter does not replace it.
        voicePresenter = VoiceRecognizer.Holder.instance

        // click事件
        myPhraseTv.setOnClickListener(MiniGameKeyboardClickListener(0, this))
        gamePhraseTv.setOnClickListener(MiniGameKeyboardClickListener(1, this))
        phraseAdapter.onItemClickListener = ContainerItemClickListener(this)
        voiceView.setVoiceClickListener(ContainerVoiceListener(this))
        btnView.setListener(MiniGameButtonListener(this))

        // Both tabs start unselected, so this selects the game tab and loads game phrases.
        selectTab(1)
        resultHandler = ResultHandler(this)
    }


    /**
     * One queued write: a prefix or the full text, plus whether it came from a partial result.
     */
    class ResultMessage(var result: String, var partial: Boolean)

    /**
     * Resets the voice UI, then commits any text still held in lastResult, even if that text was
     * only composed so far.
     */
    override fun onEndOfSpeech() {
        isRecognizing = false
        hasVoiceError = false
        keepScreenOn = false
        voiceImg.visibility = View.VISIBLE
        voiceStateTv.visibility = View.GONE
        voiceView.stopPulse()
        voiceAnimationView.visibility = View.GONE
        val lastStr = lastResult
        if (!TextUtils.isEmpty(lastStr)) {
            TextUtil.logString("commitPartResult 最后提交上屏 result = ", lastStr, "VoiceKeyboardBaseContainer")
            ImePanelService.imePanel.commitText(lastStr)
            lastResult = ""
        }
        /**
         * Cleared after the commit so queued prefixes cannot compose again over the committed
         * text.
         */
        resultHandler.removeCallbacksAndMessages(null)
        /**
         * After a cancel during recognition, deletes as many characters before the cursor as were
         * just committed, so the cancelled speech leaves no text. An empty lastStr deletes 0
         * characters.
         */
        if (isDeleteContent && isRecognizeResultBlocked) {
            val p = ImeNavService.imeNav as InputPresentManager
            p.currentPresent.inputConnection?.let {
                it.deleteSurroundingText(lastStr.length, 0)
            }
            PluginAgent.aop("VoiceKeyboardBaseContainer", "handleVoiceCancel", null, this, arrayOf())
        }
    }

    /**
     * Re-sends lastResult as final. Its length equals lastResult's, so it is posted whole, and
     * commitOrCompose commits it because the text equals lastResult, unless results are blocked.
     * An empty lastResult does nothing.
     */
    override fun onError(code: Int) {
        hasVoiceError = true
        ToastUtils.showTextToast(context, CommonUtils.errorMessage(code), Toast.LENGTH_SHORT)
        processResult(lastResult, false)
    }

    override fun onRecordEnd() {
        // Runs only during an error-free recognition; it switches to the processing text and a
        // pulsing circle.
        if (!isRecognizing || hasVoiceError) {
            return
        }
        voiceAnimationView.visibility = View.GONE
        voiceImg.visibility = View.GONE
        voiceStateTv.visibility = View.VISIBLE
        voiceStateTv.text = context.getString(R.string.mini_game_voice_state_1)
        val path = Path()
        // Circle of radius 90 centred on half of voiceView's layout-param width and height.
        path.addCircle(
            (voiceView.layoutParams.width / 2).toFloat(),
            (voiceView.layoutParams.height / 2).toFloat(),
            90f,
            Path.Direction.CW
        )
        voiceView.setPath(path)
        voiceView.startPulse()
    }

    override fun onRecordStart() {
    }

    fun setPresenter(presenter: VoiceRecognizer?) {
    }

    override fun onVolumeLevel(level: Int) {
    }

    override fun onEngineType(message: String?) {
    }


    override fun onFinalText(text: String?) {
        processResult(text, false)
    }

    override fun onPartialText(text: String?) {
        processResult(text, true)
    }

    /**
     * A non-zero code shows the error and marks the engine uninitialized. A later zero code then
     * starts recognition; a zero code after a successful init does nothing.
     */
    override fun onInitResult(code: Int) {
        TextUtil.logInt("onInitResult engine code = ", code, "MiniGameKeyboardContainer")
        if (code != 0) {
            ToastUtils.showTextToast(context, CommonUtils.errorMessage(code), Toast.LENGTH_SHORT)
            isInitialized = false
        } else {
            if (!isInitialized) {
                startRecognize()
            }
        }
    }

    /**
     * Only a non-zero code acts: it resets the same UI and flags as onEndOfSpeech but commits
     * nothing. Zero is ignored.
     */
    override fun onRecognizeResult(code: Int) {
        TextUtil.logInt("onRecognizeResult engine code = ", code, "MiniGameKeyboardContainer")
        if (code != 0) {
            ToastUtils.showTextToast(context, CommonUtils.errorMessage(code), Toast.LENGTH_SHORT)
            isRecognizing = false
            hasVoiceError = false
            keepScreenOn = false
            voiceImg.visibility = View.VISIBLE
            voiceStateTv.visibility = View.GONE
            voiceView.stopPulse()
            voiceAnimationView.visibility = View.GONE
        }
    }

    fun onRecognizeError(code: Int) {
    }

    /**
     * Types 0 and 1 map to fixed strings and type 2 is named by ContactPhraseService; a null item
     * or any other type gives "".
     */
    fun getPhraseText(item: WordEntry?): String {
        var text = ""
        when (item?.type) {
            0 -> text = context.getString(R.string.quick_phrases_my_phrases)
            1 -> text = context.getString(R.string.quick_phrases_game)
            2 -> text = (WordModule.provider as ContactPhraseService).getTabName(item)
        }
        return text
    }

    private fun notifyEngineTab(tabId: Int) {
        // Tab 0 loads quick phrases; every other id loads game phrases.
        if (tabId == 0) {
            PhraseLoader.loadQuickPhrases(PhraseResultCallback(this, tabId))
        } else {
            PhraseLoader.loadGamePhrases(GamePhraseResultCallback(this, tabId))
        }
    }


    /**
     * Acts only if the tab is not already selected, so repeat taps do not reload. Ids other than 0
     * and 1 are ignored. The selected tab gets the colour with the higher alpha.
     */
    fun selectTab(tabId: Int) {
        if (tabId == 0) {
            if (!myPhraseTv.isSelected) {
                myPhraseTv.isSelected = true
                gamePhraseTv.isSelected = false
                myPhraseTv.setBackgroundColor(Color.parseColor("#cc4d4d4d"))
                gamePhraseTv.setBackgroundColor(Color.parseColor("#994d4d4d"))
                notifyEngineTab(0)
            }
        } else if (tabId == 1) {
            if (!gamePhraseTv.isSelected) {
                myPhraseTv.isSelected = false
                gamePhraseTv.isSelected = true
                myPhraseTv.setBackgroundColor(Color.parseColor("#994d4d4d"))
                gamePhraseTv.setBackgroundColor(Color.parseColor("#cc4d4d4d"))
                notifyEngineTab(1)
            }
        }
    }

    private fun createIntAnimator(
        target: View,
        startValue: Int,
        endValue: Int
    ): ValueAnimator {
        // Each animated value is passed to a WidthUpdateListener for target.
        val intAnimator = ValueAnimator.ofInt(startValue, endValue)
        val listener = WidthUpdateListener(target)
        intAnimator.addUpdateListener(listener)
        return intAnimator
    }

    /**
     * Sets the view manager's gamePhrase flag and config type 2 before animating view in.
     */
    fun animateShow(
        view: View,
        endWidth: Int
    ) {
        (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.gamePhrase = true
        (ImeViewManagerLocator.getService() as ImeViewManager).setConfigType(2)
        val intAnimator = createIntAnimator(view, 0, endWidth)
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        // Width (0 to endWidth) and alpha (0 to 1) run together for 300 ms on a new
        // showAnimatorSet; the previous one is cancelled without its listener.
        showAnimatorSet.removeAllListeners()
        showAnimatorSet.cancel()
        showAnimatorSet = AnimatorSet()
        showAnimatorSet.duration = 300
        showAnimatorSet.playTogether(intAnimator, alphaAnimator)
        showAnimatorSet.addListener(ViewShowAnimatorListener(view))
        showAnimatorSet.start()
    }

    /**
     * Mirrors animateShow: width from startWidth to 0 and alpha from 1 to 0 over 300 ms. Listeners
     * are removed before cancel so the old set's end callback does not run.
     */
    fun hideViewAnimated(
        target: View,
        startWidth: Int
    ) {
        val intAnimator = createIntAnimator(target, startWidth, 0)
        val hideAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        hideAnimatorSet.removeAllListeners()
        hideAnimatorSet.cancel()
        hideAnimatorSet = AnimatorSet()
        hideAnimatorSet.duration = 300
        hideAnimatorSet.playTogether(intAnimator, hideAnimator)
        hideAnimatorSet.addListener(ViewHideAnimatorListener(target))
        hideAnimatorSet.start()
    }

    // 隐藏切换引导并恢复引导配置
    fun hideGuide() {
        // Acts only while the guide is visible, so repeated calls leave the config alone.
        // INVISIBLE keeps the guide's layout space.
        if (guideView.visibility == View.VISIBLE) {
            guideView.visibility = View.INVISIBLE
            hideTimer.removeCallbacks(hideTimer)
            (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.gamePhrase = false
            (ImeViewManagerLocator.getService() as ImeViewManager).setConfigType(2)
        }
    }

    fun initVoiceEngine() {
        // Reset first, so only a failure reported after this call can trigger the automatic start
        // in onInitResult.
        isInitialized = true
        val presenter = voicePresenter
        // Registered before initEngine so the init result reaches onInitResult. A null engine
        // is skipped.
        presenter.listener = this
        val engine = presenter.engine
        if (engine != null) {
            (engine as VoiceEngine).init()
        }
    }

    fun releaseVoiceEngine() {
        // A null engine is skipped; otherwise it is closed.
        val engine = voicePresenter.engine
        if (engine != null) {
            (engine as VoiceEngine).close()
        }
    }

    fun startRecognize() {
        // During an off-hook phone call, reports the error through onError, which re-sends
        // lastResult, and does not start.
        if(VoicePhoneStateMonitor.phoneState == TelephonyManager.CALL_STATE_OFFHOOK){
            onError(8610009)
            return
        }
        voiceAnimationView.visibility = View.VISIBLE
        voiceImg.visibility = View.GONE
        voiceStateTv.visibility = View.VISIBLE
        voiceStateTv.text = context.getString(R.string.mini_game_voice_state_2)
        keepScreenOn = true
        isRecognizing = true
        // Both cancel flags are cleared before start so results from the new session are not
        // blocked or deleted.
        isDeleteContent = false
        isRecognizeResultBlocked = false
        voicePresenter.start()
    }

    fun finishRecognize() {
        TextUtil.appendBoolAndLog(
            TextUtil.builder(" finishRecognize mIsRecognizing = "),
            isRecognizing,
            "MiniGameKeyboardContainer"
        )
        // Hands the pending work to a PendingActionRunnable after 200 ms on the main looper.
        handlerMain.postDelayed(PendingActionRunnable(this), 200)
    }

    fun cancelRecognize() {
        TextUtil.appendBoolAndLog(
            TextUtil.builder(" cancelRecognize mIsRecognizing = "),
            isRecognizing,
            "MiniGameKeyboardContainer"
        )
        // Results are blocked even when not recognizing; the engine cancel and the delete marker
        // apply only during recognition.
        isRecognizeResultBlocked = true
        if (isRecognizing) {
            val engine = voicePresenter.engine
            if (engine != null) {
                (engine as VoiceEngine).cancel()
            }
            isDeleteContent = true
        }
    }

    fun resetRecognizeState() {
        // Cancels both animation sets with their listeners removed and stops the guide timer, then
        // schedules finishRecognize.
        showAnimatorSet.removeAllListeners()
        showAnimatorSet.cancel()
        hideAnimatorSet.removeAllListeners()
        hideAnimatorSet.cancel()
        hideTimer.removeCallbacks(hideTimer)
        finishRecognize()
        // The freeform flag picks the picture-mode or game-mode setter. In both cases handleBack
        // is called, and its result chooses between the current and the default present type.
        if (SettingUtils.gameInFreeform) {
            (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).setGameInPictureMode(
                if ((ImeNavService.imeNav as InputPresentManager).handleBack()) {
                    (ImeNavService.imeNav as InputPresentManager).currentPresentType
                } else {
                    (ImeNavService.imeNav as InputPresentManager).defaultPresentType
                }
            )
        } else {
            (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).setGameMode(
                if ((ImeNavService.imeNav as InputPresentManager).handleBack()) {
                    (ImeNavService.imeNav as InputPresentManager).currentPresentType
                } else {
                    (ImeNavService.imeNav as InputPresentManager).defaultPresentType
                }
            )
        }
    }

}
