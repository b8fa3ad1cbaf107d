package app.ime.accessibility

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import com.vivo.ai.ime.sticker.R
import unnamed.ServiceToggleClickListener

/**
 * 读屏（无障碍触摸浏览）开启时，发送表情图片前先提示；允许后本次运行不再提示，拒绝则不发送。
 */
class AccessibilityWarnDialog(context: Context, val callback: Callback) : Dialog(context) {

    interface Callback {
        fun onAllow()
        fun onDeny()
    }

    init {
        setContentView(R.layout.accessibility_warn_dialog)
        findViewById<View>(R.id.btn_deny)!!.setOnClickListener(ServiceToggleClickListener(0, this))
        findViewById<View>(R.id.btn_allow)!!.setOnClickListener(ServiceToggleClickListener(1, this))
        window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
    }

    private object AllowOnce : Callback {
        override fun onAllow() {
            allowed = true
        }

        override fun onDeny() {
        }
    }

    companion object {
        private val showing = ArrayList<AccessibilityWarnDialog>()
        private var allowed = false

        /**
         * True when the warning takes the click (the sticker is not sent): the screen reader is on
         * and sending was not allowed yet.
         */
        @JvmStatic
        fun onStickerClick(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (allowed || !(manager.isEnabled && manager.isTouchExplorationEnabled)) {
                return false
            }
            hideAll()
            val dialog = AccessibilityWarnDialog(context, AllowOnce)
            showing.add(dialog)
            dialog.show()
            return true
        }

        @JvmStatic
        fun hideAll() {
            for (dialog in showing) {
                dialog.dismiss()
            }
            showing.clear()
        }
    }
}
