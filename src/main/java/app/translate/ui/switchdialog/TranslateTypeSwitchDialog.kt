/*
 * Shows a modal language-pair picker over the input method panel and stores the chosen pair as 1,
 * 2 or 3 under translate_language. The companion's show() keeps at most one dialog and attaches
 * its window to the panel's window token. onCreate preselects a radio button and registers a
 * receiver for home-key, gesture-start and configuration broadcasts. Those broadcasts, focus loss,
 * Cancel and Confirm all end in dismiss(), which unregisters the receiver and clears the current
 * instance, so the next show() starts fresh. The selected type and the listener live in the
 * companion and are shared by every instance.
 */
package app.translate.ui.switchdialog

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.storage.KeyValueStore
import app.util3.ImeLog
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.vcodeless.PluginAgent
import app.cloud.service.EventService
import module.api.TranslateModel
import ui.translate.presenter.TranslatePresenter
import ui.translate.presenter.TranslateViewStopTask

/**
 * type is the pair preselected in onCreate, which show() reads from the store. The listener
 * argument is not kept by the instance but copied into the companion.
 */
class TranslateTypeSwitchDialog(
    context: Context,
    themeResId: Int,
    private var type: Int,
    listener: TypeSwitchListener?
) : AlertDialog(context, themeResId) {

    /**
     * Null until onCreate inflates the layout; every option tap checks exactly one of the three
     * and unchecks the others.
     */
    private var chineseEnglishButton: RadioButton? = null
    private var chineseJapaneseButton: RadioButton? = null
    private var chineseKoreaButton: RadioButton? = null
    /**
     * Kept so the same context registers the receiver in onCreate and unregisters it in dismiss.
     */
    private var context: Context? = null

    /**
     * Reacts only to broadcasts that should close the dialog. Each match clears any queued 100
     * message and sends a new one, so repeated broadcasts leave a single pending dismissal for
     * DialogHandler.
     */
    private val systemReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action
            if (intent == null || action == null) {
                return
            }
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent.getStringExtra("reason")
                // Only the home-key reason closes the dialog; other close-system-dialog reasons
                // are ignored.
                if ("homekey" == reason) {
                    handler.apply {
                        removeMessages(100)
                        sendEmptyMessage(100)
                    }
                    return
                }
                return
            }
            if ("com.vivo.upslide.intent.action.GESTURE_START" == action || Intent.ACTION_CONFIGURATION_CHANGED == action) {
                handler.apply {
                    removeMessages(100)
                    sendEmptyMessage(100)
                }
            }
        }
    }

    /**
     * Bound to the main looper, so dismissals requested by the receiver run on the UI thread
     * through DialogHandler.
     */
    private val handler: DialogHandler = DialogHandler(Looper.getMainLooper())
    private val focusListener: DialogWindowFocusListener = DialogWindowFocusListener(this)

    init {
        this.context = context
        // the listener is shared by all dialog instances
        Companion.listener = listener
    }

    interface TypeSwitchListener

    /**
     * The receiver is unregistered after closing. unregisterReceiver throws when the receiver was
     * never registered, for example when registration in onCreate failed, and that exception is
     * ignored.
     */
    override fun dismiss() {
        super.dismiss()
        try {
            if (context != null) {
                context?.unregisterReceiver(this.systemReceiver)
            }
        } catch (e: Exception) {

        }
        // Clearing the shared reference makes the next show() build a new dialog, which rereads
        // the stored language.
        currentInstance = null
    }

    /**
     * Runs on an instance's first show. It inflates the picker, routes all five clickable views to
     * one listener, preselects the button for type and registers the broadcast receiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.layout_translate_lang_switch_dialog, null)
        setContentView(rootView)
        val ceView: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.ce)!!
        val cjView: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.cj)!!
        val ckView: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.ck)!!
        chineseEnglishButton = rootView.findViewById(R.id.rb_chinese_english)
        chineseJapaneseButton = rootView.findViewById(R.id.rb_chinese_japanese)
        chineseKoreaButton = rootView.findViewById(R.id.rb_chinese_korea)
        val btnConfirm: TextView = rootView.findViewById<TextView>(R.id.btnConfirm)!!
        val btnCancel: TextView = rootView.findViewById<TextView>(R.id.btnCancel)!!
        val optionClickListener = OptionClickListener()
        ceView.setOnClickListener(optionClickListener)
        cjView.setOnClickListener(optionClickListener)
        ckView.setOnClickListener(optionClickListener)
        btnConfirm.setOnClickListener(optionClickListener)
        btnCancel.setOnClickListener(optionClickListener)
        // Preselection sets the buttons and selectedType, which option taps then change.
        selectedType = type
        // A type other than 1, 2 or 3 leaves every button unchecked, and selectedType keeps that
        // value until an option is tapped.
        when (type) {
            1 -> {
                chineseEnglishButton?.apply { isChecked = true }
                chineseJapaneseButton?.apply{ isChecked = false }
                chineseKoreaButton?.apply { isChecked = false }
            }
            2 -> {
                chineseEnglishButton?.apply { isChecked = false }
                chineseJapaneseButton?.apply { isChecked = true }
                chineseKoreaButton?.apply { isChecked = false }
            }
            3 -> {
                chineseEnglishButton?.apply { isChecked = false }
                chineseJapaneseButton?.apply { isChecked = false }
                chineseKoreaButton?.apply { isChecked = true }
            }
        }
        // Registration failures are swallowed; the dialog still works but these broadcasts no
        // longer close it.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START")
            if (context != null) {
                context?.registerReceiver(this.systemReceiver, intentFilter)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Drops any 10031 message that show() may have queued, then closes the dialog only if it is
     * visible, so a second call does nothing.
     */
    fun dismissAllWindows() {
        ImeLog.debug("TranslateTypeSwitchDialog", "dismissAllWindows")
        this.handler.removeMessages(10031)
        if (isShowing()) {
            dismiss()
        }
    }

    /**
     * Stores selectedType only when it is 1, 2 or 3; for example, tapping the cj row and then
     * Confirm writes 2. The dialog closes before the listener check, and when a shared listener is
     * set, a TranslateViewStopTask is posted to the app instance.
     */
    fun saveLanguageAndNotify() {
        when (selectedType) {
            1 -> KeyValueStore.defaultStore.putInt("translate_language", 1)
            2 -> KeyValueStore.defaultStore.putInt("translate_language", 2)
            3 -> KeyValueStore.defaultStore.putInt("translate_language", 3)
        }
        dismissAllWindows()
        listener?.let {
            val defaultListener = it as DefaultTypeSwitchListener
            val presenter = (TranslateModel.provider as EventService).createModule() as TranslatePresenter
            KeyboardApp.requireInstance().post(TranslateViewStopTask)
        }
    }

    /**
     * Handles the three option rows and both buttons. A row tap only updates the radio buttons and
     * the shared selectedType; nothing is saved until Confirm.
     */
    private inner class OptionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            PluginAgent.onClick(v)
            when (v.id) {
                R.id.ce -> {
                    chineseEnglishButton?.apply { isChecked = true }
                    chineseJapaneseButton?.apply { isChecked = false }
                    chineseKoreaButton?.apply { isChecked = false }
                    selectedType = 1
                }
                R.id.cj -> {
                    chineseEnglishButton?.apply { isChecked = false }
                    chineseJapaneseButton?.apply { isChecked = true }
                    chineseKoreaButton?.apply { isChecked = false }
                    selectedType = 2
                }
                R.id.ck -> {
                    chineseEnglishButton?.apply { isChecked = false }
                    chineseJapaneseButton?.apply { isChecked = false }
                    chineseKoreaButton?.apply { isChecked = true }
                    selectedType = 3
                }
                // Confirm saves and closes; Cancel closes without writing to the store.
                R.id.btnConfirm -> confirmSelection(this@TranslateTypeSwitchDialog)
                R.id.btnCancel -> dismissDialog(this@TranslateTypeSwitchDialog)
            }
        }
    }

    companion object {
        /**
         * The dialog that show() built, or null after dismiss(); show() reuses it instead of
         * creating a second one.
         */
        private var currentInstance: TranslateTypeSwitchDialog? = null
        /**
         * Shared across instances. onCreate overwrites it with the new dialog's type, so a later
         * dialog does not inherit an earlier dialog's taps.
         */
        private var selectedType: Int = 1
        private var listener: TypeSwitchListener? = null

        private fun dismissDialog(dialog: TranslateTypeSwitchDialog) {
            dialog.dismissAllWindows()
        }

        private fun confirmSelection(dialog: TranslateTypeSwitchDialog) {
            dialog.saveLanguageAndNotify()
        }

        /**
         * Called by DialogHandler on a 100 message; does nothing when no dialog has been built.
         */
        fun dismissIfShowing() {
            currentInstance?.let {
                dismissDialog(it)
            }
        }

        /**
         * Does nothing without an input method service or a wrapper view, or when the current
         * dialog is already showing.
         */
        fun show() {
            val imePanelService: InputMethodService? = ImePanelService.imePanel.getInputMethodService()
            if (imePanelService != null) {
                if (currentInstance == null) {
                    val themeResId = R.style.permissionDialog
                    // Preselection comes from the stored language and defaults to 1 when nothing
                    // has been saved.
                    val type = KeyValueStore.defaultStore.getInt("translate_language", 1)
                    currentInstance = TranslateTypeSwitchDialog(imePanelService.baseContext, themeResId, type, DefaultTypeSwitchListener())
                }
                currentInstance?.let {
                    if (!it.isShowing) {
                        val imeViewImpl = ImeWrapperService.imeWrapper
                        if (imeViewImpl != null) {
                            var observerAlive = true
                            it.setCanceledOnTouchOutside(true)
                            val window = it.window
                            if (window != null) {
                                val attributes = window.attributes
                                // An input method has no activity window, so the dialog borrows
                                // the panel parent's window token and uses the input-method-dialog
                                // window type to appear above the keyboard.
                                attributes.token = (imeViewImpl as ImeViewImpl).getPanelViewParent().windowToken
                                attributes.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG
                                window.attributes = attributes
                                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                // Without a token the dialog is not shown. Instead a 10031 message
                                // is queued on its handler after 50 ms, replacing any earlier one.
                                if (attributes.token != null) {
                                    // If show() fails, for instance because the window token is
                                    // rejected, the call ends quietly and no focus listener is
                                    // added.
                                    try {
                                        it.show()
                                    } catch (e: Exception) {
                                        return
                                    }
                                    // The focus listener is added only while the decor view's
                                    // observer is alive, because adding to a dead observer throws.
                                    if (it.window != null && it.window!!.decorView != null) {
                                        val alive = it.window!!.decorView.viewTreeObserver?.isAlive
                                        if (alive == null || !alive) {
                                            observerAlive = false
                                        }
                                    } else {
                                        observerAlive = false
                                    }
                                    if (observerAlive) {
                                        window.decorView.viewTreeObserver?.addOnWindowFocusChangeListener(it.focusListener)
                                        return
                                    }
                                    return
                                } else {
                                    it.handler.removeMessages(10031)
                                    val message = Message.obtain()
                                    message.what = 10031
                                    it.handler.sendMessageDelayed(message, 50)
                                    return
                                }
                            } else {
                                return
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Replaces the shared listener that saveLanguageAndNotify checks for every instance.
         */
        fun setMlistener(listener: TypeSwitchListener?) {
            this@Companion.listener = listener
        }

        /**
         * Gives DialogWindowFocusListener access to the private handler of a given dialog.
         */
        fun getHandler(dialog: TranslateTypeSwitchDialog): DialogHandler = dialog.handler

        init {
            selectedType = 1
        }
    }
}
