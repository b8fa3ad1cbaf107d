/*
 * Builds a notice telling the user that some features are shielded, shown as an AlertDialog whose
 * content view is this layout. showIfNeeded checks the shield flags, the input state and
 * readiness, then builds the message from the skin and picture strings. It keeps at most one
 * instance in current. The button, the back key and dismissCurrent all close the dialog through
 * the private dismiss. That method closes the window, restores the picture view when its setting
 * is on, and reapplies the default or dark theme when skin shielding is on.
 */
package com.vivo.ai.ime.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import app.devicestate.DeviceStateManager
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.setting.ImeSettingLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.SkinPaths
import app.sticker.service.StickerService
import app.util3.CommonUtils
import app.util3.DisplayUtils
import app.util3.ImeLog

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo
import com.vivo.ai.ime.ui.R

/**
 * description: 功能屏蔽提示 dialog
 */
class FuncConfigShieldDialog: LinearLayout {
    /**
     * Holds only the caller's feature names; the text shown is this value followed by the shield
     * resource string.
     */
    var content = ""
    private var alertDialog: AlertDialog? = null

    constructor(context: Context, content: String) : super(context) {
        this.content = content
        LayoutInflater.from(context).inflate(R.layout.func_config_shield_dialog, this)
        val btnKnow = findViewById<TextView>(R.id.btn_know)!!
        val contentView = findViewById<TextView>(R.id.popup_content)!!
        var exper = context.resources.getString(R.string.func_config_shield_content)
        exper = content + exper
        contentView.text = exper
        btnKnow.setOnClickListener { dismiss(this) }
    }

    fun showDialog() {
        alertDialog = AlertDialog.Builder(context).create()
        // Uses a system alert window on overseas builds below Android O and an input method dialog
        // window otherwise.
        if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
            alertDialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        } else {
            alertDialog?.window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
        }
        alertDialog?.setView(this)
        // Not cancelable, so back would not close the dialog on its own; the key listener below
        // sends back through dismiss so its cleanup runs.
        alertDialog?.setCancelable(false)
        alertDialog?.show()
        alertDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss(this)
            }
            // Returns false, so the key event is not consumed.
            false
        }
    }

    companion object {
        /**
         * Single shown instance: showIfNeeded creates a dialog only while this is null, and
         * dismiss resets it.
         */
        var current: FuncConfigShieldDialog? = null

        fun showIfNeeded() {
            val config = FuncConfigInfo.info
            // Leaves unless at least one of the two shield flags is set.
            if (!config.isShieldLorlaLio() && !config.isShieldSkin()) {
                return
            }

            if (!ImePanelService.imePanel.isInputActive()) {
                return
            }

            // Passes when the skin is ready or the close-view setting is on; with neither, there
            // is nothing to name.
            val skinReady = SkinModuleLocator.module.isSkinReady() || isLorlaLioCloseViewEnabled
            if (!skinReady) {
                return
            }

            val imeWrapperService = ImeWrapperService.imeWrapper ?: return
            val context = imeWrapperService.context ?: return

            val skinStr = context.resources.getString(R.string.quick_setting_skin)
            val lorlaLioStr = context.resources.getString(R.string.quick_setting_rt_picture)
            // Picks the names: skin ready with the setting on gives both strings joined by a
            // separator; only the setting on gives the picture string; otherwise the skin string.
            var content = skinStr

            if (SkinModuleLocator.module.isSkinReady() && isLorlaLioCloseViewEnabled) {
                content = "$skinStr${"\u3001"}${lorlaLioStr}"
            } else if (isLorlaLioCloseViewEnabled) {
                content = lorlaLioStr
            }

            // Repeated calls while a dialog is up do nothing.
            if (current == null) {
                current = FuncConfigShieldDialog(context, content)
                current!!.showDialog()
            }
        }

        fun dismissCurrent() {
            current?.let { dismiss(it) }
        }

        /**
         * If the dialog is null or already hidden, the restore steps are skipped, but current is
         * still cleared.
         */
        private fun dismiss(dialog: FuncConfigShieldDialog) {
            dialog.alertDialog?.run {
                if (this.isShowing) {
                    dialog.alertDialog?.dismiss()
                    dialog.alertDialog = null
                    if (isLorlaLioCloseViewEnabled) {
                        StickerService.getSticker().getAccessibilityController().addPictureView()
                    }
                    if (FuncConfigInfo.info.isShieldSkin()) {
                        ImeLog.info("ClipboardDeleteDialog", "dismissAllWindows clearIThemSkin")
                        val skinCanUse = SkinModuleLocator.module.isSkinReady()
                        if (skinCanUse) {
                            val deviceStateManager = DeviceStateManager.get()
                            // Chooses the dark or default theme path from the night-mode state and
                            // passes true with it.
                            if (deviceStateManager.isNightMode) {
                                SkinModuleLocator.module.updateSkinConfig(SkinPaths.darkThemeInfoPath,true)
                            } else {
                                SkinModuleLocator.module.updateSkinConfig(SkinPaths.defaultThemeInfoPath,true)
                            }
                        }
                    }
                }
            }
            current = null
        }

        /**
         * Read from settings on every access, never cached.
         */
        val isLorlaLioCloseViewEnabled: Boolean
            get() = ImeSettingLocator.getService()
                .getBooleanSetting("rt_picture_show_close_view")
    }
}
