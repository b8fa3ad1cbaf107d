/*
 * Opens the help web page in an in-app activity and passes URL-encoded device and app details as
 * extras. The settings view is used only for its context.
 */
package app.quicksetting.items

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.util3.AppConfig
import app.util3.CommonUtils
import app.util3.DeviceIdentifier
import com.vivo.ai.ime.setting.view.QuickSettingView

/**
 * 打开输入法帮助网页，并携带设备 IMEI/VAID、版本号、机型等参数。
 */
class HelpLauncher(
    private val settingView: QuickSettingView
) : Runnable {

    override fun run() {
        val intent = Intent("com.vivo.ai.ime.HtmlBadCaseActivity")
        intent.putExtra("needCookie", true)
        // When AppConfig.isPhone is false, the page address carries a different appCode.
        if (!AppConfig.isPhone) {
            intent.putExtra(
                "loadUrl",
                "https://faq.example/faqstatic/index.html?appCode=joviimeforpad"
            )
        } else {
            intent.putExtra(
                "loadUrl",
                "https://faq.example/faqstatic/index.html?appCode=joviinput"
            )
        }
        val parameters = Bundle()
        // From API 29 onward the VAID is sent instead of the IMEI, so the page receives only one
        // of the two identifier keys.
        if (Build.VERSION.SDK_INT >= 29) {
            parameters.putString(
                "vvc_vaid",
                CommonUtils.urlEncode(
                    DeviceIdentifier.getInstance().vaid
                )
            )
        } else {
            parameters.putString(
                "vvc_imei",
                CommonUtils.urlEncode(CommonUtils.getImei(settingView.context))
            )
        }
        parameters.putString(
            "vvc_app_version",
            CommonUtils.urlEncode(CommonUtils.getVersionName(settingView.context))
        )
        parameters.putString(
            "vvc_model",
            CommonUtils.urlEncode(CommonUtils.getMarketName())
        )
        // The ROM version goes in as an int extra, while the other values are encoded strings.
        parameters.putInt(
            "vvc_av",
            CommonUtils.getRomVersion().toInt()
        )
        intent.putExtras(parameters)
        // NEW_TASK is needed to start an activity from a context that is not an Activity.
        // CLEAR_TASK only works together with NEW_TASK, and it clears any task left over from an
        // earlier visit.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        settingView.context.startActivity(intent)
    }
}
