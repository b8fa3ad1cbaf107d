/*
 * Shows a modal dialog offering to follow a change in the system language, and tracks it in a
 * companion singleton. showSwitchDialog compares the current system language code with the code
 * last saved under "system_launguage". It builds the dialog only when the new language differs
 * from both the saved code and the one passed in, and is not code 3. The confirm and cancel
 * buttons and the dialog's key listener all receive the view itself. scheduleDismiss posts the
 * shared dismiss task after 100 ms, while cancelDismiss and dismiss close the dialog and clear the
 * singleton.
 */
package com.vivo.ai.ime.main.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.switchmap.LanguageSwitchKeyListener
import app.ime.switchmap.LanguageSwitchTask
import app.storage.KeyValueStore
import app.util3.CommonUtils
import app.util3.DisplayUtils
import app.util3.ImeLog
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.R
import unnamed.LanguageSwitchClickListener

/**
 * Any showDialogLangType other than 2 keeps the texts defined in the layout.
 */
class LanguageSwitchDialog constructor(context: Context, showDialogLangType: Int): LinearLayout(context) {
    /**
     * Set by showSwitchDialog right after construction, and cleared by dismiss only while it is
     * showing.
     */
    private var dialog: AlertDialog? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_lang_switch_dialog, this)
        val popupTitle = findViewById<TextView>(R.id.popup_title)!!
        val popupContent = findViewById<TextView>(R.id.popup_content)!!
        val btnConfirm = findViewById<TextView>(R.id.btnConfirm)!!
        val btnCancel = findViewById<TextView>(R.id.btnCancel)!!
        // Both buttons share one listener class, told apart by index 0 for confirm and 1 for
        // cancel, and each holds this view.
        btnConfirm.setOnClickListener(LanguageSwitchClickListener(0, this))
        btnCancel.setOnClickListener(LanguageSwitchClickListener(1, this))
        // 2: the system language is English
        if (showDialogLangType == 2) {
            popupTitle.text = context.resources.getString(R.string.language_switch_en)
            popupContent.text = context.resources.getString(R.string.language_switch_content_en)
            btnConfirm.text = context.resources.getString(R.string.language_switch_confirm_en)
            btnCancel.text = context.resources.getString(R.string.language_switch_cancel_en)
        }
    }

    companion object {
        /**
         * Created when the companion is first used, so the delayed dismiss task runs on that
         * thread's looper.
         */
        private val handler = Handler()
        private val dismissRunnable = LanguageSwitchTask.instance
        internal var instance: LanguageSwitchDialog? = null
        internal var pendingLanguage = 1

        /**
         * Records the language before posting, so pendingLanguage already holds the value when the
         * shared task runs 100 ms later.
         */
        fun scheduleDismiss(language: Int) {
            pendingLanguage = language
            handler.postDelayed(dismissRunnable, 100)
        }

        fun showSwitchDialog(showDialogLangType: Int) {
            val imeService = IMEService.getInstance() ?: return
            if((KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).isFirstUseProcess()) {
                return
            }

            val newLangType = getLanguageCode()
            // Example: a saved 1 and a current 2, with showDialogLangType 1, passes both checks,
            // shows the dialog in English and saves 2. A later call returns at the equality check
            // while the system stays English.
            val beforeLangType = KeyValueStore.defaultStore.getInt("system_launguage", 1)
            ImeLog.debug("LanguageSwitchDialog", "Before:" + beforeLangType + ","
                    + "Current:" + newLangType + "," + "currentPresent:" + showDialogLangType)
            if (beforeLangType == newLangType) {
                return
            }
            // No dialog when the new language matches the one being presented or is code 3, but
            // the code is still saved so this change is not checked again.
            if (showDialogLangType == newLangType || newLangType == 3) {
                KeyValueStore.defaultStore.store.put("system_launguage", newLangType)
                return
            }

            // Only one dialog exists at a time. While one does, a further change is neither shown
            // nor saved.
            if (instance == null) {
                val service = imeService.baseContext
                instance = LanguageSwitchDialog(service, newLangType)
                instance?.let {
                    it.dialog = AlertDialog.Builder(it.context).create()
                    // Overseas builds below Android O use a system alert window, and all others
                    // use an input-method dialog window. The type is set before show.
                    if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
                        it.dialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                    } else {
                        it.dialog?.window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
                    }
                    it.dialog?.let { dialog ->
                        dialog.setView(it)
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setOnKeyListener(LanguageSwitchKeyListener(it))
                    }
                }
                // Saving only after showing means a dialog that fails to show leaves the old code
                // in place.
                KeyValueStore.defaultStore.store.put("system_launguage", newLangType)
            }
        }

        /**
         * Closes any open dialog and removes a pending dismiss task so it cannot run afterwards.
         */
        fun cancelDismiss() {
            instance?.let {
                dismiss(it)
            }
            handler.removeCallbacks(dismissRunnable)
        }


        fun dismiss(inst: LanguageSwitchDialog) {
            inst.dialog?.let {
                if (it.isShowing) {
                    inst.dialog?.dismiss()
                    inst.dialog = null
                }
            }
            // Cleared even when the dialog was not showing, so the next showSwitchDialog can build
            // a new one.
            instance = null
        }

        // 1: Chinese, 2: English, 3: any other language
        fun getLanguageCode(): Int {
            // Reads the system resources rather than the app's, so only the device language
            // decides the code.
            val locale = Resources.getSystem().configuration.locale
            return when (locale.language) {
                "zh" -> 1
                "en" -> 2
                else -> 3
            }
        }

    }

}
