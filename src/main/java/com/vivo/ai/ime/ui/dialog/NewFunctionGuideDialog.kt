/*
 * Shows a one-time guide dialog for one of four features picked by an integer type: 1 quick
 * delete, 2 cursor move, 3 switch to the floating keyboard, 4 switch to the normal keyboard.
 * showGuide checks that type's stored flag and the current keyboard state. It then builds the
 * dialog on the input method service's base context, shows it and stores the flag. current holds
 * at most one dialog. Every close path runs the private dismiss, which clears current; closing a
 * type 4 guide then calls LongPressFloatBarGuideView.showIfNeeded. Type 3 counts qualifying calls
 * and shows only from the fourth on.
 */
package com.vivo.ai.ime.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.storage.KeyValueStore
import ime.view.manager.ImeViewManager
import app.util3.CommonUtils
import app.util3.DisplayUtils
import app.util3.NightModeUtils

import com.vivo.ai.ime.ui.R

/**
 * 新功能引导 dialog
 */
class NewFunctionGuideDialog : LinearLayout {
    private var alertDialog: AlertDialog? = null

    /**
     * Selects the texts and image, and whether dismissal chains to the long-press tip; values
     * outside 1 to 4 leave the layout's defaults.
     */
    val type: Int

    constructor(context: Context, type: Int) : super(context) {
        this.type = type
        LayoutInflater.from(context).inflate(R.layout.new_function_guide_dialog, this)
        val content = findViewById<TextView>(R.id.tv_title)
        val text = findViewById<TextView>(R.id.tv_text)
        val view = findViewById<ImageView>(R.id.image_view)
        // Types 1 and 2 set a static image resource; types 3 and 4 load theirs through Glide and
        // need the image view to exist.
        when (type) {
            1 -> {
                // 快速删除
                content?.text = context.resources.getString(R.string.quick_delete_guide_title)
                text?.text = context.resources.getString(R.string.quick_delete_guide_text)
                view?.setImageResource(R.drawable.guide_quick_delete)
            }
            2 -> {
                // 移动光标
                content?.text = context.resources.getString(R.string.move_cursor_guide_title)
                text?.text = context.resources.getString(R.string.move_cursor_guide_text)
                view?.setImageResource(R.drawable.guide_move_cursor)
            }
            3 -> {
                // 悬浮键盘引导
                if (content != null) {
                    content.text =
                        context.resources.getString(R.string.switch_float_guide_title)
                }
                if (text != null) {
                    text.text = context.resources.getString(R.string.switch_float_guide_text)
                }
                Glide.with(this.context)
                    .load(R.drawable.guide_switch_float)
                    .into(view!!)
            }
            4 -> {
                // 普通键盘引导
                if (content != null) {
                    content.text =
                        context.resources.getString(R.string.switch_normal_guide_title)
                }
                if (text != null) {
                    text.text = context.resources.getString(R.string.switch_normal_guide_text)
                }
                Glide.with(this.context)
                    .load(R.drawable.guide_switch_normal)
                    .into(view!!)
            }
        }
        val btnKnow = findViewById<Button>(R.id.btn_know)!!
        btnKnow.setOnClickListener { dismiss(this) }
        // Only the image view gets the night-mode treatment.
        if (NightModeUtils.isNightModeEnabled()) {
            if (view != null) {
                NightModeUtils.setViewNightMode(view, 0)
            }
        }
    }

    fun show() {
        alertDialog = AlertDialog.Builder(context).create()
        if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
            alertDialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        } else {
            alertDialog?.window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
        }
        alertDialog?.setView(this)
        // A touch outside cancels, and the cancel listener sends that through dismiss so current
        // is cleared.
        alertDialog?.setCanceledOnTouchOutside(true)
        alertDialog?.setOnCancelListener { dismiss(this) }
        alertDialog?.show()
        // Back closes the guide through dismiss; returning false leaves the event unconsumed.
        alertDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss(this)
            }
            false
        }
    }

    companion object {
        var current: NewFunctionGuideDialog? = null

        fun dismissCurrent() {
            current?.run { dismiss(this) }
        }

        /**
         * Clears current even when the dialog was already closed or never shown.
         */
        private fun dismiss(dialog: NewFunctionGuideDialog) {
            dialog.alertDialog?.run {
                if (isShowing) {
                    dialog.alertDialog?.dismiss()
                    dialog.alertDialog = null
                }
            }
            current = null
            // 长按浮动栏提示
            if (dialog.type == 4) {
                LongPressFloatBarGuideView.showIfNeeded()
            }
        }

        fun showGuide(type: Int) {
            // No input method service means no guide, and for type 3 no counting either.
            val service = ImePanelService.imePanel.getInputMethodService() ?: return
            val dataStore = KeyValueStore.getDefaultStore().getStoreInternal()

            var show = false
            when (type) {
                // Needs the flag unset, the nav view shown, a present type from this list, and no
                // split mode.
                1 -> show = !dataStore.getBoolean("quick_delete_guide", false)
                        && ImeNavService.imeNav.isCurrentShown()
                        && ImeNavService.imeNav.currentPresentType in arrayOf(
                            PresentType.getType2(),
                            PresentType.getType1(),
                            PresentType.onModeChanged(),
                            PresentType.getType11(),
                            PresentType.getType12())
                        && !(ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isSplitMode
                2 -> {
                    // Same checks as type 1, but with a longer list of accepted present types.
                    show = !dataStore.getBoolean("move_cursor_guide", false)
                            && ImeNavService.imeNav.isCurrentShown()
                            && ImeNavService.imeNav.currentPresentType in arrayOf(
                                PresentType.getType2(),
                                PresentType.getType1(),
                                PresentType.onModeChanged(),
                                PresentType.getType11(),
                                PresentType.getType12(),
                                PresentType.getType14(),
                                PresentType.getType8(),
                                PresentType.getType18(),
                                PresentType.getType16(),
                                PresentType.getType17())
                            && !(ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isSplitMode
                }
                3-> {
                    // The counter goes up only when these checks pass. Example: qualifying calls 1
                    // to 3 store counts 1 to 3 and show nothing; the fourth stores 4 and shows.
                    // Later calls keep counting until the flag is set.
                    if (!dataStore.getBoolean("switch_float_guide", false)
                            && ImeNavService.imeNav.isCurrentShown()
                            && (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isNormalMode) {
                        // 计数到第 4 次时显示引导
                        val count = dataStore.getInt("switch_float_count", 0) + 1
                        dataStore.putInt("switch_float_count", count)
                        show = count >= 4
                    }
                }
                4 -> {
                    show = !dataStore.getBoolean("switch_normal_guide", false)
                            && ImeNavService.imeNav.isCurrentShown()
                            && (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isFullscreenMode
                }
            }

            // A guide of another type that is already up blocks this one. Its flag stays unset, so
            // a later call can still show it.
            if (show && current == null) {
                current = NewFunctionGuideDialog(service.baseContext, type)
                current?.show()

                // The flag is stored only after show, so each type appears at most once.
                when (type) {
                    1 -> dataStore.putBoolean("quick_delete_guide", true)
                    2 -> dataStore.putBoolean("move_cursor_guide", true)
                    3 -> dataStore.putBoolean("switch_float_guide", true)
                    4 -> dataStore.putBoolean("switch_normal_guide", true)
                }
            }
        }
    }
}
