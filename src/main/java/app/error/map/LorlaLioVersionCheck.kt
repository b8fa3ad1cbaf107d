/*
 * Uses a SUCCESS response's version to decide when the picture cache is cleared. A changed version
 * stores the new one, clears the cache and records the clear time. An unchanged version clears the
 * cache only when the recorded time is old enough. Any other response code is just logged.
 */
package app.error.map

import android.os.SystemClock
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.sticker.meme.MemeApi
import app.sticker.meme.MemeResponse
import app.sticker.lorlalio.cache.DefaultCacheManager
import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal object LorlaLioVersionCheck : Consumer<Any> {
    override fun accept(result: Any?) {
        val response = result as MemeResponse
        if (response.code == MemeApi.ResultCode.SUCCESS) {
            LorlaLioPresenter.loadState = MemeApi.ResultCode.SUCCESS
            ImeLog.i("LorlaLioPresent", "current version " + DefaultCacheManager.instance.getServerVersion())
            // Any mismatch, including a lower version, counts as a change.
            if (response.version != DefaultCacheManager.instance.getServerVersion()) {
                DefaultCacheManager.instance.setServerVersion(response.version)
                DefaultCacheManager.instance.clear()
                val settings = ImeSettingLocator.getService()
                val now = SystemClock.elapsedRealtime()
                (settings as SettingsServiceImpl).setLongSetting("rt_picture_cache_time", now)
            } else {
                val cacheTime = (ImeSettingLocator.getService() as SettingsServiceImpl).getLongSetting("rt_picture_cache_time")
                // elapsedRealtime counts from boot, so after a restart the stored time can exceed
                // now; the age check therefore uses the absolute difference.
                val now = SystemClock.elapsedRealtime()
                // the cache is dropped once it is three days old
                if (Math.abs(now - cacheTime) >= 259200000L) {
                    DefaultCacheManager.instance.clear()
                    (ImeSettingLocator.getService() as SettingsServiceImpl).setLongSetting("rt_picture_cache_time", now)
                }
            }
        } else {
            ImeLog.i("LorlaLioPresent", response.toString())
        }

    }
}
