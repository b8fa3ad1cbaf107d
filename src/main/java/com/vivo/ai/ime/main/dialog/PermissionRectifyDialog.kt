/*
 * Builds and shows a single dialog that lists the permissions still missing and lets the user
 * agree or decline. showIfNeeded decides whether a dialog is due, creates this view, wraps it in
 * an AlertDialog and shows it. The view's init fills two lists through PermissionAdapter and wires
 * the agree and decline buttons to grantPermissions and finishRectify. Both of those end in
 * dismiss, which clears mDialog and the shared companion instance so a later showIfNeeded can
 * build a fresh dialog. Decisions rest on flags read from and written to KeyboardSettingLocator's
 * service, so the order of the writes matters across launches.
 */
package com.vivo.ai.ime.main.dialog

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ime.switchmap.KeyboardResetUpdateCallback
import app.ime.switchmap.ModeKind
import app.ime.switchmap.ModeResetUpdateCallback
import app.ime.switchmap.PermissionRectifyKeyListener
import app.ime.switchmap.PrivacyPolicySpan
import app.ime.switchmap.UserPolicySpan
import app.ime.base.core.permission.PermissionLists
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.permission.PermissionLocator
import app.ime.permission.PermissionManager
import app.ime.setting.KeyboardSettingLocator
import app.storage.KeyValueStore
import app.util3.CommonUtils
import app.service.permission.PermissionSettingService
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.R
import com.xiaojinzi.component.impl.Router

/**
 * 权限弹窗
 * */
class PermissionRectifyDialog(context: Context) :
    LinearLayout(context) {

    /**
     * AlertDialog hosting this view; set in showIfNeeded and nulled by dismiss.
     */
    var mDialog: AlertDialog? = null

    companion object {
        /**
         * The one dialog view; non-null from creation in showIfNeeded until dismiss clears it.
         */
        var instance: PermissionRectifyDialog? = null

        /**
         * 显示权限弹窗
         * */
        fun showIfNeeded(service: IMEService) {
            // Because && short-circuits, the first-use check and its side effects run only when no
            // instance dialog is showing. shouldSecondUse is consulted only when the first-use
            // check returns false.
            val shouldShow = !(instance !== null && true == instance?.mDialog?.isShowing) &&
                    (shouldFirstUse() || shouldSecondUse())

            // An instance whose dialog is not showing still blocks creation until dismiss nulls
            // it, even though shouldFirstUse may already have recorded its first-use data.
            if (shouldShow && instance == null) {
                instance = PermissionRectifyDialog(service.baseContext)
                instance!!.mDialog = AlertDialog.Builder(instance!!.context).create()
                // For example, an overseas build on API 25 gets TYPE_SYSTEM_ALERT, while a
                // non-overseas build gets TYPE_INPUT_METHOD_DIALOG on every API level.
                if (!CommonUtils.isOverseas() || Build.VERSION.SDK_INT >= 26) {
                    instance!!.mDialog?.window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
                } else {
                    instance!!.mDialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                }
                instance!!.mDialog?.setView(instance)
                // Not cancelable, so back presses and outside touches do not close it. Key events
                // go to PermissionRectifyKeyListener, which is attached after show().
                instance!!.mDialog?.setCancelable(false)
                instance!!.mDialog?.show()
                instance!!.mDialog?.setOnKeyListener(PermissionRectifyKeyListener(instance!!))
            }

        }

        /**
         * 判断是否需要在此处显示权限弹窗 - 首次启动
         * */
        private fun shouldFirstUse(): Boolean {
            // Returns true for a first-use process, and records first-use data as a side effect of
            // the check itself.
            return if (isFirstUseProcess()) {
                handleFirstUse()
                true
            } else {
                false
            }
        }

        private fun isFirstUseProcess(): Boolean =
            KeyboardSettingLocator.getService()?.isFirstUseProcess() ?: false

        /**
         * Stores the current time under "firstUseTime" in the default store and sets the
         * rectify-version-shown flag, which isNoInputPermission later reads.
         */
        private fun handleFirstUse() {
            // 记录第一次启动时间
            KeyValueStore.getDefaultStore().putLong(
                "firstUseTime",
                System.currentTimeMillis()
            )
            // 标记为最新启动弹窗
            KeyboardSettingLocator.getService()?.setRectifyPermissionVersionShown()
        }

        /**
         * 非首次启动
         * */
        private fun shouldSecondUse(): Boolean = isSecondRemindDialogShown()
                && !isNoInputPermission()
                && !isRecoveryRange()

        /**
         * 判断此次弹窗是否展示过
         * **/
        private fun isSecondRemindDialogShown(): Boolean =
            KeyboardSettingLocator.getService()?.isSecondRemindDialogShown() ?: false

        /**
         * 判断是否已具备全部权限
         * */
        private fun isNoInputPermission(): Boolean {
            // True only when network, storage, the rectify-version-shown flag and location are all
            // true. shouldSecondUse negates this, so any single false value lets a second reminder
            // through.
            val permissionManager = PermissionManager.Holder.INSTANCE
            return permissionManager.isNetworkReady()
                    && permissionManager.isStorageReady()
                    && (KeyboardSettingLocator.getService()?.isRectifyPermissionVersionShown() ?: false)
                    && permissionManager.isLocationFeature()
        }

        /**
         * 是否在48小时恢复范围内
         * */
        private fun isRecoveryRange(): Boolean {
            // 172800000 ms is 48 hours. With no service, the fallback is the current time, giving
            // a difference near 0, which is in range. A cancel made 50 hours earlier gives
            // 180000000, which is not below the limit, so it returns false.
            return System.currentTimeMillis() - (KeyboardSettingLocator.getService()
                ?.getPermissionCancelTime() ?: System.currentTimeMillis()
                    ) < 172800000L
        }

        /**
         * 关闭且置空实例
         * */
        fun dismissCurrent() {
            // Does nothing when no dialog exists. Otherwise dismiss also clears instance.
            if (instance != null) {
                instance!!.dismiss()
            }
        }

        /**
         * The decline button's handler delegates to finishRectify.
         */
        fun onDeniedClick(permissionRectifyDialog: PermissionRectifyDialog) {
            permissionRectifyDialog.finishRectify()
        }

        /**
         * Dismisses first, so instance is already cleared, then navigates to the given router path
         * and hides the input method.
         */
        fun openPageAndDismiss(permissionRectifyDialog: PermissionRectifyDialog, path: String) {
            permissionRectifyDialog.dismiss()
            Router.with().hostAndPath(path).navigate()
            IMEService.getInstance()?.hideIme(0)
        }

        /**
         * The agree button's handler delegates to grantPermissions.
         */
        fun onAgreeClick(permissionRectifyDialog: PermissionRectifyDialog) {
            permissionRectifyDialog.grantPermissions()
        }
    }

    /**
     * Ends first use and clears the second-reminder flag, so neither showIfNeeded branch fires
     * again from these flags.
     */
    fun grantPermissions() {
        KeyboardSettingLocator.getService()?.setNotFirstUseProcess()
        KeyboardSettingLocator.getService()?.setSecondRemindDialogShown(false)
        PermissionSettingService.holder.locate()?.setNetworkPermissionGranted(true)
        PermissionSettingService.holder.locate()?.setSdPermissionGranted(true)
        PermissionSettingService.holder.locate()?.setPrivacyAgreementGranted(true)
        // Marks INTERNET as granted in PermissionManager's flags.
        PermissionManager.Holder.INSTANCE.updateGrantedFlags(arrayListOf(Manifest.permission.INTERNET))
        // The callback arguments are evaluated when the request is made, so they capture the
        // storage and phone check results from before the user answers.
        PermissionLocator.getService().requestPermissions(
            PermissionLists.storagePermissions,
            KeyboardResetUpdateCallback(
                PermissionManager.Holder.INSTANCE.checkStorage(),
                PermissionManager.Holder.INSTANCE.checkPhone()
            )
        )
        // The location-dialog-shown flag is set before the location request is issued.
        PermissionSettingService.holder.locate()?.setLocationDialogShown(true)
        PermissionLocator.getService().requestPermissions(
            PermissionLists.locationPermissions,
            ModeResetUpdateCallback(
                PermissionManager.Holder.INSTANCE.checkLocation()
            )
        )
        // The dialog closes right after both requests are issued, without waiting for their
        // results.
        dismiss()
    }

    fun finishRectify() {
        // On first use this records the cancel time that isRecoveryRange measures, and arms the
        // second reminder. Any later decline clears the reminder instead, so declining twice stops
        // further reminders.
        if (isFirstUseProcess()) {
            KeyboardSettingLocator.getService()?.setPermissionCancelTime()
            KeyboardSettingLocator.getService()?.setSecondRemindDialogShown(true)
            KeyboardSettingLocator.getService()?.setNotFirstUseProcess()
        } else {
            KeyboardSettingLocator.getService()?.setSecondRemindDialogShown(false)
        }
        dismiss()

        // 当前展示类型为 28 时切换输入面板
        val type = ImeNavService.imeNav?.currentPresentType
        if (type == PresentType.getType28()) {
            ImePanelService.imePanel?.setInputAction(0)
        }
    }

    /**
     * Dismisses the window only if it is showing, but always drops both references so showIfNeeded
     * can create a new dialog.
     */
    fun dismiss() {
        if (mDialog?.isShowing == true)
            mDialog?.dismiss()
        mDialog = null
        instance = null
    }

    init {
        // Inflates the layout into this LinearLayout, then builds one section for network and
        // storage and one for location.
        LayoutInflater.from(context).inflate(R.layout.layout_permission2_dialog, this)
        val popup_content0 = findViewById<TextView>(R.id.popup_content0)!!
        val recyclerView0: RecyclerView = findViewById<RecyclerView>(R.id.permission_recycler_view0)!!
        val layoutManager0 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        layoutManager0.orientation = LinearLayoutManager.VERTICAL
        recyclerView0.layoutManager = layoutManager0
        recyclerView0.adapter = PermissionAdapter(context, ModeKind.Default)
        // Each heading and list pair is hidden when its adapter is empty. For example, with
        // network and storage both ready, the Default list has 0 items and the first section is
        // gone.
        if (recyclerView0.adapter!!.itemCount == 0) {
            popup_content0.visibility = View.GONE
            recyclerView0.visibility = View.GONE
        }

        val popup_content1 = findViewById<TextView>(R.id.popup_content1)!!
        val recyclerView1: RecyclerView = findViewById<RecyclerView>(R.id.permission_recycler_view1)!!
        val layoutManager1 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        layoutManager1.orientation = LinearLayoutManager.VERTICAL
        recyclerView1.layoutManager = layoutManager1
        recyclerView1.adapter = PermissionAdapter(
            context,
            ModeKind.NonDefault
        )
        if (recyclerView1.adapter!!.itemCount == 0) {
            popup_content1.visibility = View.GONE
            recyclerView1.visibility = View.GONE
        }

        // Both buttons route through the companion handlers, which end in dismiss.
        findViewById<TextView>(R.id.permission_check_continue)!!.setOnClickListener {
            onAgreeClick(this)
        }
        findViewById<TextView>(R.id.permission_check_cancel)!!.setOnClickListener {
            onDeniedClick(this)
        }

        // The policy tips appear only while the privacy agreement flag is false.
        if (!PermissionManager.Holder.INSTANCE.isPrivacyFeature()) {
            val mTips = findViewById<TextView>(R.id.permission_tips)!!
            val privacyName: String = context.getString(R.string.privacy_name)
            val serviceName: String = context.getString(R.string.service_name)
            // The tip text is formatted with the service name and the privacy name. indexOf then
            // finds the first occurrence of each name in the result, and each span covers start to
            // start plus the name's length.
            val content: String = context.getString(R.string.base_permission_tips, serviceName, privacyName)
            val privacyNameStart: Int = content.indexOf(privacyName)
            val serviceNameStart: Int = content.indexOf(serviceName)
            val colorValue = ContextCompat.getColor(context, R.color.color_theme)
            val colorSpan = ForegroundColorSpan(colorValue)
            val ss = SpannableString(content)
            // Each name gets a theme-colored span plus a policy span built with this view and the
            // same color.
            ss.setSpan(colorSpan, serviceNameStart, serviceNameStart + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(
                UserPolicySpan(this, colorValue),
                serviceNameStart,
                serviceNameStart + serviceName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(ForegroundColorSpan(colorValue), privacyNameStart, privacyNameStart + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(
                PrivacyPolicySpan(this, colorValue),
                privacyNameStart,
                privacyNameStart + privacyName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            mTips?.setVisibility(View.VISIBLE)
            mTips.text = ss
            // LinkMovementMethod routes touches to clickable spans in the text. A transparent
            // highlight removes the pressed-state tint.
            mTips.movementMethod = LinkMovementMethod.getInstance()
            mTips.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * The list is built once at construction from the current readiness checks, and it is not
     * refreshed while the dialog is open.
     */
    inner class PermissionAdapter(var context: Context, val type: ModeKind) :
        RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {
        val list: ArrayList<PermissionItem> = ArrayList<PermissionItem>()

        init {
            // Default lists network and storage when they are not ready, NonDefault lists location
            // when it is not ready, and any other kind stays empty.
            when (type) {
                ModeKind.Default -> {
                    if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
                        list.add(
                            PermissionItem(
                                context.getString(R.string.permission_net_name),
                                context.getString(R.string.permission_net_description)
                            )
                        )
                    }
                    if (!PermissionManager.Holder.INSTANCE.isStorageReady()) {
                        list.add(
                            PermissionItem(
                                context.getString(R.string.permission_sd_name),
                                context.getString(R.string.permission_sd_description)
                            )
                        )
                    }
                }
                ModeKind.NonDefault -> {
                    if (!PermissionManager.Holder.INSTANCE.isLocationFeature()) {
                        list.add(
                            PermissionItem(
                                context.getString(R.string.permission_location_name),
                                context.getString(R.string.permission_location_description)
                            )
                        )
                    }
                }
                else -> {
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): PermissionViewHolder {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.layout_permission2_item, parent, false)
            return PermissionViewHolder(view)
        }

        /**
         * Fills the row at position i from the list built in init.
         */
        override fun onBindViewHolder(holder: PermissionViewHolder, i: Int) {
            val item: PermissionItem = list.get(i)
            holder.titleView.text = item.name
            holder.descriptionView.text = item.description
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class PermissionItem(var name: String, var description: String)

        /**
         * Caches the title and description views of a row inflated from layout_permission2_item.
         */
        inner class PermissionViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
            var descriptionView: TextView = itemView.findViewById<TextView>(R.id.tv_description)!!
        }
    }
}
