/*
 * Runs the top-level settings screen of the input method. onCreate inflates the preference list
 * from R.xml.setting, looks up each entry by key and makes this activity their click listener.
 * onPreferenceClick then opens a sub-settings activity, a feedback permission dialog or a recovery
 * confirmation dialog. A copy of the launch intent is kept in mIntent, replaced in onNewIntent and
 * read in onResume, where an upgrade-notify extra triggers an upgrade check; onPause strips that
 * extra. onCreate registers a HomeWatcher listener, and onDestroy removes it, unregisters the
 * watcher and dismisses the notification and feedback dialogs if they are still showing.
 */
package com.vivo.ai.ime.setting.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import app.ime.base.KeyboardApp
import app.ime.permission.PermissionManager
import app.ime.settings.SettingsManager
import app.ime.voicesetting.DismissSettingsDialogListener
import app.ime.voicesetting.SettingsBackClickListener
import app.ime.voicesetting.SettingsBadCaseLauncher
import app.ime.voicesetting.SettingsNotificationSettingsListener
import app.ime.voicesetting.SettingsItemLongClickListener
import app.ime.voicesetting.SettingsRecoveryListener
import app.ime.voicesetting.SettingsUpgradeCallback
import app.setting.util.HomeWatcher
import app.calendar.lunar.ImeUtils
import app.util3.CommonUtils
import app.util3.DeviceIdentifier
import app.util3.ImeLog
import com.vivo.ai.ime.permission.BasePermissionDialog
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.upgrade.UpgradePreference
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.xiaojinzi.component.anno.RouterAnno

/**
 * Registered with the router under host Setting and path SettingsActivity; the activity itself
 * serves as the change and click listener for its preferences.
 */
@RouterAnno(host = "Setting", path = "SettingsActivity")
class SettingsActivity : PreferenceActivityCompat(),
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    /**
     * These preference references are assigned only in onCreate, and onPreferenceClick compares
     * the clicked preference against them by identity (===), so they must be the exact objects
     * found in the screen.
     */
    lateinit var mInputSetting: Preference // 输入设置
    lateinit var mKbSetting: Preference // 键盘设置
    lateinit var mVoiceSetting: Preference // 语音
    lateinit var mLexiconSetting: Preference // 词库设置
    lateinit var mSynchronousSetting: Preference // 同步设置
    lateinit var mHandwritingSetting: Preference // 手写设置
    lateinit var mAbout: Preference // 关于
    lateinit var mFeedback: Preference // 问题反馈
    lateinit var mRecovery: Preference // 恢复默认设置
    /**
     * Cast from the "upgrade" entry, so onCreate throws ClassCastException if the XML declares
     * that key with another preference type; it gets no click listener here.
     */
    lateinit var mUpgrade: UpgradePreference
    lateinit var mContext: Context

    /**
     * Holds a copy of the launch intent, so removing UPGRADE_NOTIFY in onPause leaves the
     * activity's own intent untouched; it stays null until onCreate.
     */
    var mIntent: Intent? = null // 设置界面Intent
    var mCheckNotificationDialog: android.app.AlertDialog? = null
    /**
     * Created on the first recovery click and reused afterwards, so later clicks show the same
     * dialog instance.
     */
    var mRecoveryDialog: android.app.AlertDialog? = null // 恢复默认设置
    /**
     * Checked and cleared in onNewIntent; while true, the next new intent first calls
     * UpgrageModleHelper.tryToRecoveryUpgrade.
     */
    var sNeedRecory = false

    /**
     * Built together with the activity; the same instance is added in onCreate and removed in
     * onDestroy, so it must not be reassigned in between.
     */
    var mHomePressedListener: HomeWatcher.OnHomePressedListener = SettingsUpgradeCallback(this)
    lateinit var mHomeWatcher: HomeWatcher
    /**
     * Holds the dialog returned by showGroupC for feedback so that onDestroy can dismiss it.
     */
    var mBasePermissionDialog: BasePermissionDialog? = null


    /**
     * True only when the network feature is on and checkNetwork passes; checkNetwork is not called
     * when the first test is false.
     */
    fun hasNetPermission(): Boolean = PermissionManager.Holder.INSTANCE.isNetworkFeature() && PermissionManager.Holder.INSTANCE.checkNetwork()

    fun showToast(resId: Int) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImeLog.debug(TAG, "onCreate")

        mContext = this
        // Copied so later edits to mIntent do not change the intent the activity was started with.
        mIntent = Intent(intent)
        addPreferencesFromResource(R.xml.setting)

        showTitleLeftButton()
        setTitleLeftButtonIcon(2)
        setTitle(resources.getString(R.string.settings))
        setTitleLeftButtonClickListener(SettingsBackClickListener(this))

        // get prefs
        mInputSetting = findPreference("inputSetting")
        // Each key must match an entry in R.xml.setting, because every field is lateinit and is
        // later used without a null check.
        mKbSetting = findPreference("kbSetting")
        mVoiceSetting = findPreference("voiceSetting")
        mLexiconSetting = findPreference("lexiconSetting")
        mSynchronousSetting = findPreference("synchronousSetting")
        mHandwritingSetting = findPreference("handwritingSettings")
        mAbout = findPreference("about")
        mFeedback = findPreference("feedback")
        mRecovery = findPreference("recovery")
        mUpgrade = findPreference("upgrade") as UpgradePreference

        // set listener
        mInputSetting.onPreferenceClickListener = this
        mKbSetting.onPreferenceClickListener = this
        mVoiceSetting.onPreferenceClickListener = this
        mLexiconSetting.onPreferenceClickListener = this
        mSynchronousSetting.onPreferenceClickListener = this
        mHandwritingSetting.onPreferenceClickListener = this
        mAbout.onPreferenceClickListener = this
        mFeedback.onPreferenceClickListener = this
        mRecovery.onPreferenceClickListener = this
        // Long clicks on list rows go to a separate listener, while short clicks arrive through
        // onPreferenceClick.
        listView.onItemLongClickListener = SettingsItemLongClickListener(this)

        // upgrade notice
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            mUpgrade.checkUpgrade(false)
        }

        // talkback running: accessibility and touch exploration both enabled
        val accessibilityManager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The handwriting entry is hidden only when accessibility and touch exploration are both
        // on; accessibility alone keeps it. This state is read once here, which is why
        // onPreferenceClick reads it again before opening handwriting settings.
        val isAccessibilityEnable = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
        ImeLog.debug("AccessibilityUtils", "getAccessibilityEnable " + isAccessibilityEnable)
        if (isAccessibilityEnable) {
            preferenceScreen.removePreference(mHandwritingSetting)
        }

        // home键回退的监听处理
        mHomeWatcher = HomeWatcher(this)
        mHomeWatcher.addOnHomePressedListener(mHomePressedListener)
        mHomeWatcher.register()
    }

    override fun onDestroy() {
        // The upgrade preference is notified before super.onDestroy, while the activity is still
        // intact.
        mUpgrade.onActivityDestroy()
        super.onDestroy()
        if (mCheckNotificationDialog != null && mCheckNotificationDialog!!.isShowing) {
            mCheckNotificationDialog!!.dismiss()
        }

        // home键回退的监听处理
        mHomeWatcher.removeOnHomePressedListener(mHomePressedListener)
        mHomeWatcher.unregister()
        UpgrageModleHelper.getInstance().doStopQuery()

        // feedback dialog
        if (mBasePermissionDialog != null && mBasePermissionDialog!!.isDialogShowing()) {
            mBasePermissionDialog!!.dismissDialog()
            mBasePermissionDialog = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        if (sNeedRecory) {
            UpgrageModleHelper.tryToRecoveryUpgrade()
            sNeedRecory = false
        }
        // onResume reads mIntent rather than getIntent, so replacing it here makes the newest
        // extras decide the upgrade check.
        mIntent = Intent(intent)
    }

    override fun onPause() {
        super.onPause()
        // With the extra removed, a later resume reads the default false and does not repeat the
        // check triggered by onResume.
        mIntent?.removeExtra(UPGRADE_NOTIFY)
    }


    /**
     * Preference change.
     * @param preference
     * @param newValue
     * @return true
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // The method always returns true, so every new value is accepted and stored.
        PluginAgent.onPreferenceChange(this, preference, newValue)
        ImeLog.info(TAG, "onPreferenceChange: preference= " + preference + ", newValue= " + newValue.toString())

        return true
    }

    /**
     * Preference click.
     * @param preference
     * @return true
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Dispatch is by identity against the fields set in onCreate; every path ends in return
        // true, so the click counts as handled even when no branch matches.
        PluginAgent.onPreferenceClick(this, preference)
        ImeLog.debug(TAG, "preference = " + preference.key)

        if (preference === mInputSetting) {
            val intentMultiInput = Intent(mContext, InputSettingActivity::class.java)
            // With FLAG_ACTIVITY_SINGLE_TOP, the existing instance is reused if the target is
            // already on top, so repeated taps do not stack copies; the other branches use the
            // same flag for the same reason.
            intentMultiInput.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentMultiInput)

        } else if (preference === mKbSetting) {
            val intentMultiInput = Intent(mContext, KeyboardSettingActivity::class.java)
            intentMultiInput.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentMultiInput)

        } else if (preference === mVoiceSetting) {
            val intentVoiceSetting = Intent(mContext, VoiceSettingActivity::class.java)
            intentVoiceSetting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentVoiceSetting)

        } else if (preference === mLexiconSetting) {
            val intentMultiInput = Intent(mContext, LexiconSettingActivity::class.java)
            intentMultiInput.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentMultiInput)

        } else if (preference === mSynchronousSetting) {
            val intentSynchronousSetting = Intent(mContext, SynchronousSettingActivity::class.java)
            intentSynchronousSetting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentSynchronousSetting)
        } else if (preference === mHandwritingSetting) {
            // talkback running: accessibility and touch exploration both enabled
            val accessibilityManager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // This is read again because touch exploration can be switched on after onCreate
            // decided whether to show the entry; while it is on, the click is only logged.
            val isAccessibilityEnable = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
            ImeLog.debug("AccessibilityUtils", "getAccessibilityEnable " + isAccessibilityEnable)
            if (isAccessibilityEnable) {
                ImeLog.debug(TAG, "preference = " + preference.key + " talkback is running")
            } else {
                val intentHandWritingSetting = Intent(mContext, HandwritingSettingsActivity::class.java)
                intentHandWritingSetting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intentHandWritingSetting)
            }
        } else if (preference === mFeedback) {
            ImeLog.debug(TAG, "mFeedback")
            // 问题反馈权限校验
            mBasePermissionDialog = PermissionManager.Holder.INSTANCE.showGroupC(this, SettingsBadCaseLauncher(this))
        } else if (preference === mAbout) {
            val sIntent = Intent(mContext, AboutSettingActivity::class.java)
            sIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(sIntent)

        } else if (preference === mRecovery) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.recovery)
            builder.setMessage(R.string.dialog_recovery_setting)
            builder.setNegativeButton(R.string.dialog_cancel, DismissSettingsDialogListener(this))
            builder.setPositiveButton(R.string.dialog_recovery_confirm, SettingsRecoveryListener(this))

            // A builder is made on every click but used only the first time; later clicks reshow
            // the stored dialog.
            if (mRecoveryDialog == null)
                mRecoveryDialog = builder.create()
            mRecoveryDialog!!.show()
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        ImeLog.debug(TAG, "isNotificationEnabled = " + ImeUtils.isNotificationPostAllowed(mContext))
        // The prompt appears at most once, because the flag is set before the dialog is shown, so
        // a dismissed dialog is not offered again. While posting is allowed the flag stays false,
        // and the test repeats on every resume.
        if (!SettingsManager.getBoolean("checkNotificationPermission") && !ImeUtils.isNotificationPostAllowed(this)) {
            SettingsManager.setBoolean("checkNotificationPermission", true)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.jovi_input_method))
            builder.setMessage(getString(R.string.set_up_notification_content))
            builder.setPositiveButton(R.string.set_up_notification_title_confirm, SettingsNotificationSettingsListener(this))
            // A null listener leaves the negative button to close the dialog with no further
            // action.
            builder.setNegativeButton(R.string.set_dialog_negative, null)
            mCheckNotificationDialog = builder.create()
            mCheckNotificationDialog!!.show()
        }

        mIntent?.let {
            // A missing extra reads as false, so plain launches skip the check triggered by the
            // notify extra.
            val shouldShowUpgrade = it.getBooleanExtra(UPGRADE_NOTIFY, false)
            ImeLog.debug(TAG, "shouldShowUpgrade = " + shouldShowUpgrade)
            if (shouldShowUpgrade) {
                mUpgrade.checkUpgrade(true)
            }
        }
    }

    fun recoveryDefaultSetting() {
        SettingsManager.syncAll()
    }

    /**
     * start H5 page
     */
    fun startHtmlBadCaseActivity() {
        val htmlIntent = Intent("com.vivo.ai.ime.HtmlBadCaseActivity")
        htmlIntent.putExtra("needCookie", true)
        htmlIntent.putExtra("loadUrl", "https://faq.example/faqstatic/index.html?appCode=input")
        val bundle = Bundle()
        val imei: String
        // On API 29 and above the bundle carries the vaid under vvc_vaid, and below that the IMEI
        // under vvc_imei, so exactly one of the two keys is set.
        if (Build.VERSION.SDK_INT >= 29) {
            bundle.putString("vvc_vaid", CommonUtils.urlEncode(DeviceIdentifier.getInstance().vaid))
        } else {
            imei = CommonUtils.urlEncode(CommonUtils.getImei(mContext))
            bundle.putString("vvc_imei", imei)
        }
        bundle.putString("vvc_app_version", CommonUtils.urlEncode(CommonUtils.getVersionName(mContext)))
        val tmpModei = CommonUtils.getMarketName()
        bundle.putString("vvc_model", CommonUtils.urlEncode(tmpModei))
        bundle.putInt("vvc_av", CommonUtils.getRomVersion().toInt())
        // The bundle's values are added to the intent alongside the needCookie and loadUrl extras
        // set above.
        htmlIntent.putExtras(bundle)
        startActivity(htmlIntent)

    }

    companion object {
        const val TAG = "SettingsActivity"
        /**
         * The intent extra key that onResume reads and onPause removes from mIntent.
         */
        const val UPGRADE_NOTIFY = "vivo_upgrade_notify"

        /**
         * A static entry point for Java callers that hold a SettingsActivity; it forwards to the
         * instance showToast.
         */
        @JvmStatic
        fun showToast(activity: SettingsActivity, resId: Int) = activity.showToast(resId)
    }

}
