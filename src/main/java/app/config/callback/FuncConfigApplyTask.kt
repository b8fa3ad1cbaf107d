/*
 * Applies a downloaded FuncConfigInfo when run. FuncConfigCallback posts it to the presenter's
 * main-thread handler, so every step below runs on the main thread.
 */
package app.config.callback

import app.calendar.lunar.ImeUtils
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.util3.SettingUtils
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo
import com.vivo.ai.ime.ui.dialog.FuncConfigShieldDialog
import operation.core.OperationCoreManager

class FuncConfigApplyTask(val owner: FuncConfigCallback, val info: FuncConfigInfo) : Runnable {

    /**
     * 应用功能配置的具体实现
     *
     * 业务逻辑：
     * 1. 屏蔽实时图片：如果配置要求屏蔽实时图片，将 "real_time_picture" 设置为 0。
     * 2. 屏蔽快速翻译：如果配置要求屏蔽翻译，关闭快速翻译开关。
     * 3. 持久化配置：调用 FuncConfigInfo.save() 保存最新的配置。
     * 4. UI 刷新：按需展示屏蔽提示弹窗，并刷新摘要请求任务。
     * 5. 状态重置：将重试计数器归零。
     */
    override fun run() {
        // This only switches the setting off; when no shield is required, the current value is
        // left as it is.
        if (info.isShieldLorlaLio()) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("real_time_picture", 0)
        }
        // The flag is compared as the string "1", so any other value, including null, leaves the
        // fast-translate switch untouched.
        if ("1" == info.shieldTranslate) {
            SettingUtils.setFastTranslateSwitch(false)
        }
        FuncConfigInfo.save(info)
        FuncConfigShieldDialog.showIfNeeded()
        (ImeUtils.getElvoVelService() as OperationCoreManager).refreshRequestSummaryJob()
        // A successful apply clears the failure count that FuncConfigCallback.onError builds up.
        owner.presenter.retryCount = 0
    }
}
