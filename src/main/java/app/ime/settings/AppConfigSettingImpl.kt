/*
 * Compares the core model versions listed in the appModelVersionConfig.txt asset with versions
 * saved in KeyValueStore.defaultStore under each core's name. applyAppModelConfig sends every
 * listed core through applyCoreVersion and stores the result as an update flag for that core.
 * updateCoreVersion re-reads the asset for one core and saves its version. Both paths read and
 * write the same core-name keys, so a version saved by one is the baseline the other compares
 * against. Both need KeyboardApp.getInstance() to be non-null, or the !! throws.
 */
package app.ime.settings

import app.ime.base.KeyboardApp
import app.ime.setting.AppConfigSettingLocator
import app.util3.ImeLog
import app.input.mapping.CommonUtils
import app.setting.util.AssetTextReader
import app.storage.KeyValueStore
import app.util.TextUtil
import app.voice.present.VoiceOfflineServiceImpl
import app.voice.service.VoiceService
import com.google.gson.Gson
import com.xiaojinzi.component.anno.ServiceAnno
import java.io.Serializable

/**
 * AppConfig配置设置实现类
 *
 * 读取appModelVersionConfig.txt文件，判断各配置是否需要更新
 */
@ServiceAnno(AppConfigSettingLocator::class, singleTon = true)
class AppConfigSettingImpl : AppConfigSettingLocator {
    private val TAG = "AppConfigSettingImpl"
    var settingStore = KeyValueStore.defaultStore
    /**
     * Keys for the boolean flags written by applyAppModelConfig; the version keys themselves are
     * just the core names.
     */
    private val pinyinUpdateKey = "isCorePinyinUpdate"
    private val voiceUpdateKey = "isCoreVoiceUpdate"
    val handWriteUpdateKey = "isCoreHandWriteUpdate"

    override fun getStoredCoreVersion(keyName: String): String {
        return settingStore.kv.getString(keyName, "0.0.0.0") ?: "0.0.0.0"
    }

    override fun updateCoreVersion(keyName: String) {
        TextUtil.logDebugStrings("updateCoreVersion coreName = ", keyName, TAG)
        val oldValue = settingStore.kv.getString(keyName, "0.0.0.0")
        val context = KeyboardApp.getInstance()!!.baseContext
        // 读取appModelVersionConfig.txt
        val jsonString = AssetTextReader.readAsset(context, "appModelVersionConfig.txt")
        ImeLog.info(TAG, "initAppModelConfig: jsonString = $jsonString")
        val coreVersionList = Gson().fromJson<ArrayList<CoreVersionEntry>>(
            jsonString,
            CoreVersionListTokenForUpdate().type
        )

        // Stays "error" when the asset parses to null or has no entry named keyName; a matching
        // entry with no version makes it null.
        var newValue: String? = "error"
        coreVersionList?.firstOrNull { it.coreName == keyName }?.let {
            newValue = it.coreVersion
        }

        // The stored version is overwritten only when CommonUtils.springEffectMethod returns false
        // for this pair, and whatever newValue holds at this point is what gets saved.
        if (CommonUtils.springEffectMethod(newValue, oldValue, false, 2)) {
            // 无需更新
        } else {
            // 保存新版本号
            settingStore.kv.put(keyName, newValue)
        }
    }

    override fun applyAppModelConfig() {
        val context = KeyboardApp.getInstance()!!.baseContext
        val jsonString = AssetTextReader.readAsset(context, "appModelVersionConfig.txt")
        ImeLog.info(TAG, "initAppModelConfig: jsonString = $jsonString")
        val coreVersionList = Gson().fromJson<ArrayList<CoreVersionEntry>>(
            jsonString,
            CoreVersionListTokenForInit().type
        )
        coreVersionList?.forEach {
            ImeLog.info(
                TAG,
                "coreName = ${it.coreName}, coreVersion = ${it.coreVersion}"
            )
            // Only coreVoice, corePinyin and coreHandWrite are handled, and any other name is only
            // logged; each handled branch stores exactly the boolean returned by applyCoreVersion
            // as its flag.
            when (it.coreName) {
                "coreVoice" -> {
                    val updateVoice = applyCoreVersion("coreVoice", it.coreVersion)
                    if (updateVoice) {
                        settingStore.kv.put(voiceUpdateKey, true)
                    } else {
                        settingStore.kv.put(voiceUpdateKey, false)
                    }
                }
                "corePinyin" -> {
                    // The pinyin entry's version from the asset is not used; the value compared
                    // and saved comes from VoiceService cast to VoiceOfflineServiceImpl, and the
                    // cast throws if the service is another type.
                    val updatePinYin = applyCoreVersion(
                        "corePinyin",
                        (VoiceService.getService() as VoiceOfflineServiceImpl).getBundledModelVersion()
                    )
                    if (updatePinYin) {
                        settingStore.kv.put(pinyinUpdateKey, true)
                    } else {
                        settingStore.kv.put(pinyinUpdateKey, false)
                    }
                }
                "coreHandWrite" -> {
                    val updateHandWrite = applyCoreVersion("coreHandWrite", it.coreVersion)
                    if (updateHandWrite) {
                        settingStore.kv.put(handWriteUpdateKey, true)
                    } else {
                        settingStore.kv.put(handWriteUpdateKey, false)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns true and saves coreVersion under coreName when
     * CommonUtils.springEffectMethod(coreVersion, stored, false, 2) is false. coreHandWrite still
     * returns true, but its version is not saved here, so within this class only updateCoreVersion
     * writes it.
     */
    private fun applyCoreVersion(coreName: String, coreVersion: String?): Boolean {
        val oldValue = settingStore.kv.getString(coreName, "0.0.0.0")
        val newValue: String? = coreVersion

        if (CommonUtils.springEffectMethod(newValue, oldValue, false, 2)) {
            // 无需更新
            return false
        } else {
            // 保存新版本号
            when (coreName) {
                "coreHandWrite" -> {
                    // 手写不在此处保存版本号
                }
                else -> settingStore.kv.put(coreName, newValue)
            }
            return true
        }
    }

    /**
     * Gson fills coreName and coreVersion from JSON fields of the same name; either stays null if
     * the asset omits it.
     */
    class CoreVersionEntry : Serializable {
        var coreName: String? = null
        var coreVersion: String? = null
        /**
         * Despite its name this is an ordinary member function, not a constructor; it sets both
         * fields, taking the version first and the name second.
         */
        fun AppConfigData(coreVersion: String, coreName: String) {
            this.coreName = coreName
            this.coreVersion = coreVersion
        }
    }
}
