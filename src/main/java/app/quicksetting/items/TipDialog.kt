/*
 * Shows a tip dialog as an input-method dialog attached to the keyboard panel, and closes it on
 * the Home key or a swipe-up gesture. The companion holds the shared instance: show() creates it
 * when absent and calls showTip, and dismissCurrent goes through dismissSafely. dismiss() resets
 * the instance to null, so the next show builds a fresh dialog. Close broadcasts are turned into
 * messages on a main-looper DialogHandler, so the dismiss runs on the UI thread. The receiver is
 * registered from onCreate and unregistered in dismiss.
 */
package app.quicksetting.items

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import app.core.config.ImeViewImpl
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.core.config.InputPanelImpl
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.R as UiR

/** 实时图片功能提示弹窗，按 Home 键或上滑手势时自动关闭。 */
class TipDialog(
    context: Context,
    theme: Int,
    var listener: DismissListener
) : AlertDialog(context, theme) {

    /**
     * Home, which arrives as CLOSE_SYSTEM_DIALOGS with reason homekey, and the gesture action each
     * queue one MSG_DISMISS. Pending messages are removed first so repeated broadcasts do not
     * stack. Other close reasons are ignored.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action == null) {
                return
            }
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                val reason = intent.getStringExtra("reason")
                if ("homekey" == reason) {
                    handler.removeMessages(MSG_DISMISS)
                    handler.sendEmptyMessage(MSG_DISMISS)
                }
            } else if ("com.vivo.upslide.intent.action.GESTURE_START" == intent.action) {
                handler.removeMessages(MSG_DISMISS)
                handler.sendEmptyMessage(MSG_DISMISS)
            }
        }
    }
    /**
     * This is declared after closeReceiver, but it is only read when a broadcast arrives, and
     * registration happens after construction.
     */
    val handler = DialogHandler(Looper.getMainLooper())
    private val focusListener = DismissFocusListener(this)

    /**
     * Runs from onCreate, so it runs once per instance on the first show. The width comes from a
     * dimension resource and the height wraps the content.
     */
    fun setupView() {
        val contentView = LayoutInflater
            .from(getContext())
            .inflate(R.layout.real_time_picture_tip_dialog, null)
        setContentView(contentView)
        contentView.requireViewById<TextView>(R.id.dialog_confirm)
            .setOnClickListener(ConfirmClickListener(this))

        // With no window, the receiver is never registered.
        val dialogWindow = window ?: return
        val layoutParams = dialogWindow.attributes
        layoutParams.width = getContext()
            .resources
            .getDimension(R.dimen.popup_window_width)
            .toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams

        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START")
            // If registration fails, the exception is swallowed, and Home and swipe-up will not
            // close the dialog.
            getContext().registerReceiver(closeReceiver, intentFilter)
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        super.dismiss()
        try {
            // The platform throws IllegalArgumentException for a receiver that was never
            // registered, so that failure is swallowed here.
            getContext().unregisterReceiver(closeReceiver)
        } catch (e: Exception) {
        }
        instance = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    fun showTip() {
        // Does nothing while the dialog is already visible.
        if (isShowing) {
            return
        }
        setCanceledOnTouchOutside(true)
        val currentWindow = window
        if (currentWindow != null) {
            val wrapperService = ImeWrapperService.imeWrapper
            if (wrapperService != null) {
                val layoutParams = currentWindow.attributes
                // The dialog borrows the panel's window token and the input-method-dialog type so
                // it can appear from the IME.
                layoutParams.token =
                    (wrapperService as ImeViewImpl).getPanelViewParent().windowToken
                layoutParams.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG
                currentWindow.attributes = layoutParams
                currentWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                // If the panel has no token yet, the dialog is not shown, and one MSG_SHOW_DIALOG
                // is queued 50 ms later, replacing any pending one.
                if (layoutParams.token == null) {
                    handler.removeMessages(MSG_SHOW_DIALOG)
                    val showMessage = Message.obtain()
                    showMessage.what = MSG_SHOW_DIALOG
                    handler.sendMessageDelayed(showMessage, 50)
                    return
                }
                // A failed show, such as a BadTokenException, ends the call before the focus
                // listener is added.
                try {
                    show()
                } catch (e: Exception) {
                    return
                }

                // The listener is added only to a live tree observer, because the platform throws
                // IllegalStateException on a dead one.
                var observerAlive = false
                val window = getWindow()
                if (window != null && window.decorView != null) {
                    val decorView = window.decorView
                    if (decorView.viewTreeObserver != null) {
                        val viewTreeObserver = window.decorView.viewTreeObserver
                        if (viewTreeObserver.isAlive) {
                            observerAlive = true
                        }
                    }
                }
                if (observerAlive) {
                    currentWindow.decorView
                        .viewTreeObserver
                        .addOnWindowFocusChangeListener(focusListener)
                }
            }
        }
    }

    /** 取消待展示消息，并在弹窗显示时关闭它。 */
    fun dismissSafely() {
        handler.removeMessages(MSG_SHOW_DIALOG)
        if (isShowing) {
            dismiss()
        }
    }

    companion object {

        /** 存储当前弹窗单例，供外部直接控制显隐。 */
        var instance: TipDialog? = null

        /** 关闭弹窗消息标记码。 */
        const val MSG_DISMISS = 100

        /** 延迟展示弹窗消息标记码。 */
        const val MSG_SHOW_DIALOG = 10031

        /** 关闭当前弹窗。 */
        fun dismissCurrent() {
            instance?.dismissSafely()
        }

        /** 创建或复用弹窗实例并触发展示。 */
        fun show() {
            // Does nothing when no input method service is attached. A new dialog uses the
            // service's base context and the permissionDialog style.
            val panelService = ImePanelService.imePanel as InputPanelImpl
            val wrapperService = panelService.getInputMethodService()
            if (wrapperService != null) {
                if (instance == null) {
                    instance = TipDialog(
                        wrapperService.baseContext,
                        UiR.style.permissionDialog,
                        DialogCloseListener()
                    )
                }
                instance?.showTip()
            }
        }
    }

    /**
     * A marker type with no methods; ConfirmClickListener casts it to DialogCloseListener to close
     * the dialog.
     */
    interface DismissListener
}
