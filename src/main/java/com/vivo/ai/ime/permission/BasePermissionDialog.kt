/*
 * Shows a non-cancelable consent dialog asking for a permission, with an optional tip line whose
 * service and privacy names are clickable links. The layout is inflated once at construction; each
 * showDialog call wraps it in a new AlertDialog, picks a window type from the kind of Context, and
 * attaches back-key and dismiss listeners. Both buttons hand off to the PermissionDialogListener
 * held in clickListener, which must be set before the user can tap. The dialog closes on back,
 * after either button, or, when the context is not an Activity, on a home or recent-apps system
 * broadcast.
 */
package com.vivo.ai.ime.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import app.ime.permission.PermissionDialogListener
import app.ime.settings.PermissionSettingImpl
import app.permission.BackKeyListener
import app.permission.DismissListener
import app.permission.PrivacyPolicySpan
import app.permission.UserPolicySpan
import app.service.permission.PermissionSettingService
import app.util3.CommonUtils
import app.util3.ImeLog

import com.vivo.ai.ime.vcodeless.PluginAgent
import com.vivo.vinput.common_base.R

class BasePermissionDialog(
    private val mContext: Context,
    private val permissionType: String,
    private val showTips: Boolean
) : LinearLayout(mContext) {
    /**
     * Closes the dialog only when system dialogs are closed because of the home key or recent
     * apps; other close reasons are ignored.
     */
    private val closeDialogReceiver = object : BroadcastReceiver() {
        private val reason = "reason"
        private val homeKey = "homekey"
        private val recentAppsKey = "recentapps"

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val closeReason = intent.getStringExtra(reason)
                if (closeReason == homeKey || closeReason == recentAppsKey) {
                    dismissDialog()
                }
            }
        }
    }

    private var alertDialog: AlertDialog? = null
    /**
     * Inflated once in initView and reused by every showDialog call, so it may still be attached
     * to an earlier dialog's window.
     */
    private lateinit var contentView: View // 主题内容

    private lateinit var permissionTipsView: TextView
    private lateinit var privacySpannable: SpannableString

    /**
     * Formats the dialog's message with permissionType inserted; read once by initView.
     */
    private val contentString: String
        get() = mContext.getString(R.string.permission_dynamic_content, permissionType)

    init {
        initView()
    }

    /**
     * Runs from init, so all lateinit fields are set before any other method can run. Both buttons
     * get their own ButtonClickHandler, which tells them apart by view id.
     */
    fun initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.base_permission_dialog_layout, null)
        val tvContent = contentView.findViewById<View>(R.id.popup_content) as TextView
        tvContent.text = contentString
        tvContent.gravity = Gravity.CENTER
        val buttonContinue = contentView.findViewById<View>(R.id.permission_check_continue) as TextView
        val buttonCancel = contentView.findViewById<View>(R.id.permission_check_cancel) as TextView
        buttonContinue.setOnClickListener(ButtonClickHandler())
        buttonCancel.setOnClickListener(ButtonClickHandler())
        permissionTipsView = contentView.findViewById<View>(R.id.permission_tips) as TextView
        permissionTipsView.visibility = if (showTips) View.VISIBLE else View.GONE
        val privacyName = mContext.getString(R.string.privacy_name)
        val serviceName = mContext.getString(R.string.service_name)
        val infoTips = mContext.getString(R.string.base_permission_tips, serviceName, privacyName)
        // Spans are placed where each name first appears in the formatted tip. Both names must
        // appear in it: indexOf returns -1 otherwise, and setSpan throws for a negative start.
        val startPosition = infoTips.indexOf(serviceName)
        val endPosition = infoTips.indexOf(privacyName)
        privacySpannable = SpannableString(infoTips)
        val highLight = Color.parseColor("#579CF8")
        val foregroundColorSpan1 = ForegroundColorSpan(highLight)
        privacySpannable.setSpan(foregroundColorSpan1, startPosition, startPosition + serviceName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each name gets a color span plus a clickable span. LinkMovementMethod makes the
        // clickable spans respond to taps, and the transparent highlight color hides the press
        // highlight.
        privacySpannable.setSpan(UserPolicySpan(this, highLight), startPosition, startPosition + serviceName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        privacySpannable.setSpan(ForegroundColorSpan(highLight), endPosition, endPosition + privacyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacySpannable.setSpan(PrivacyPolicySpan(this, highLight), endPosition, endPosition + privacyName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        permissionTipsView.text = privacySpannable
        permissionTipsView.movementMethod = LinkMovementMethod.getInstance()
        permissionTipsView.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Reports false before the first showDialog call, when alertDialog is still null.
     */
    fun isDialogShowing(): Boolean {
        return alertDialog?.isShowing ?: return false
    }

    fun registerCloseReceiver() {
        val closeDialogFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        mContext.registerReceiver(closeDialogReceiver, closeDialogFilter)
    }

    /**
     * Non-Activity contexts need an explicitly typed window and the close-system-dialogs receiver.
     * For overseas builds, the API level decides between the two raw types. Activity contexts use
     * TYPE_SYSTEM_ALERT.
     */
    fun showDialog() {
        alertDialog = AlertDialog.Builder(mContext).create()
        if (mContext !is Activity) {
            registerCloseReceiver()
            if (!CommonUtils.isOverseas()) {
                alertDialog!!.window?.setType(2012)
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    alertDialog!!.window?.setType(2012)
                } else {
                    alertDialog!!.window?.setType(2003)
                }
            }
        } else {
            val type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            alertDialog?.window?.setType(type)
        }
        // A View can have only one parent, so contentView is detached from the previous dialog's
        // window before it is handed to the new one.
        if (contentView.parent != null) {
            (contentView.parent as ViewGroup).removeView(contentView)
        }
        alertDialog!!.setView(contentView)
        val layoutParams = alertDialog?.window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.let { alertDialog?.window?.attributes = it }
        // Not cancelable, so back and outside taps do not close it. Back is handled instead by the
        // BackKeyListener set after show.
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
        alertDialog?.setOnKeyListener(BackKeyListener(this))
        alertDialog?.setOnDismissListener(DismissListener(this))
    }

    /**
     * Mirrors showDialog, which registers the receiver only for non-Activity contexts;
     * unregistering one that is not registered throws.
     */
    fun unregisterCloseReceiver() {
        if (mContext !is Activity) {
            mContext.unregisterReceiver(closeDialogReceiver)
        }
    }

    /**
     * Back dismisses the dialog, but the event still goes on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        ImeLog.d("BasePermissionDialog", "keyCode = $keyCode")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
        }
        return super.onKeyDown(keyCode, event)
    }

    var clickListener: PermissionClickListener? = null
        private set

    fun setClickListener(clickListener: PermissionClickListener?) {
        this.clickListener = clickListener
    }

    interface PermissionClickListener

    /**
     * clickListener must be a non-null PermissionDialogListener; otherwise the forced cast throws
     * on click.
     */
    private inner class ButtonClickHandler : View.OnClickListener {
        override fun onClick(v: View) {
            PluginAgent.onClick(v)
            when (v.id) {
                R.id.permission_check_continue -> {
                    val listener = clickListener!! as PermissionDialogListener
                    // On a first request, without retryOnDenied, the privacy agreement is recorded
                    // as granted. SMS-feature hosts then notify every registered listener of the
                    // grant.
                    if (!listener.retryOnDenied) {
                        (PermissionSettingService.holder.getService() as PermissionSettingImpl).setPrivacyAgreementGranted(true)
                        val host = listener.host
                        if (host.isSmsFeature()) {
                            val listeners = host.listenerList
                            for (it in listeners) {
                                it.onPrivacyAgreementGranted()
                            }
                        }
                    }
                    listener.host.saveFeatureFlags(listener.permissions)
                    listener.host.refreshGrantedStates(listener.permissions)
                    listener.dialog.dismissDialog()
                    // When no permissions are pending, the callback is told of the grant at once.
                    // Otherwise the host goes on to request the pending ones and passes the same
                    // callback along.
                    if (listener.pendingPermissions.size == 0) {
                        listener.callback?.onGranted()
                    } else {
                        listener.host.requestPermissions(listener.pendingPermissions, listener.callback)
                    }
                    dismissDialog()
                }

                R.id.permission_check_cancel -> {
                    val listener = (clickListener!! as PermissionDialogListener)
                    // Cancel also invokes onGranted on the callback, then closes both the
                    // listener's dialog and this one.
                    listener.callback?.onGranted()
                    listener.dialog.dismissDialog()
                    dismissDialog()
                }
            }
        }
    }

    /**
     * Safe to call at any time, including before the dialog is shown. Dismissing fires the
     * DismissListener set in showDialog.
     */
    fun dismissDialog() {
        if (isDialogShowing()) {
            alertDialog?.dismiss()
        }
    }
}
