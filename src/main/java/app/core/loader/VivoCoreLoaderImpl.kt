/*
 * Loads the native input engine once and then binds the engine wrapper to the pinyin controller.
 * It keeps three flags (all, part, word manager), which are read through paired enabled and
 * disabled getters. load initializes CommonCore, creates VivoCoreEngine and pushes the
 * traditional-input and message-contact switches. The parts-model calls reach native code only
 * while the engine pointer is valid, and they record success in CommonCore.mHadLoadPartsModels.
 */
package app.core.loader

import android.content.Context
import app.ime.core.api.PinyinController
import app.ime.setting.AppConfigSettingLocator
import app.ime.setting.ImeSettingLocator
import app.ime.settings.AppConfigSettingImpl
import app.ime.settings.SettingsServiceImpl
import app.storage.KeyValueStore
import app.util3.ImeLog
import app.util3.TraceUtil
import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.anno.ServiceAnno
import core.loader.VoviCoreLoader

/**
 * Key in the default KeyValueStore for the message-contact word switch; it is read with default
 * false, so an unset key turns the switch off.
 */
private const val SWITCH_MESSAGE = "v_message_setting"
/**
 * Each flag is guarded by its own string constant used as a monitor, and every getter and setter
 * of that flag synchronizes on the same constant.
 */
private const val sAllLock = "sAllLock"
private const val sPartLock = "sPartLock"
private const val sWordManagerLock = "sWordManagerLock"

@ServiceAnno(value = [VoviCoreLoader::class],singleTon = true)
class VivoCoreLoaderImpl : VoviCoreLoader {
    private var allEnabled: Boolean = false
    private var partEnabled: Boolean = false
    private var wordManagerEnabled: Boolean = false
    var coreHelper: VivoCoreEngine? = null

    override fun load(context: Context) {
        ImeLog.info(
            "VivoCoreLoaderImpl",
            "imecore.load begin"
        )

        TraceUtil.beginTrace("imecore.load()")
        // Setup runs only on the first load; later calls skip it but still rebind the controller
        // and set the all flag again.
        if (coreHelper == null) {
            CommonCore.getInstance().init(context)
            coreHelper = VivoCoreEngine(context)
            // The locator must return SettingsServiceImpl, or this cast throws ClassCastException.
            val traditional = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting(
                "traditionalInput"
            )
            val commonCore: CommonCore = CommonCore.getInstance()
            if (commonCore.isEnginePtrValid()) {
                // Skipped when the native pointer is invalid, and load does not retry it because
                // this block runs only once.
                CommonCore.engine_set_traditional_switch(commonCore.mPtr, traditional)
            }
            val impl = AppConfigSettingLocator.getService() as AppConfigSettingImpl
            impl.applyAppModelConfig()

            // 更新到引擎
            val isMessage =
                KeyValueStore.getDefaultStore().getStore().getBoolean(SWITCH_MESSAGE, false)
            coreHelper?.setWordSwitch(WordInfo.WordSource.V_MESSAGE_CONTACT.ordinal, isMessage)
        }
        PinyinController.getInstance().action = coreHelper
        // A new CursorWordRecorder is installed on every load call, replacing any earlier one.
        PinyinController.getInstance().events = CursorWordRecorder()
        setAllEnabled(true)
        TraceUtil.endTrace("imecore.load()", 5, null)
    }

    val isAllDisabled: Boolean
        get() {
            synchronized(sAllLock) { return !allEnabled }
        }

    val isPartDisabled: Boolean
        get() {
            synchronized(sPartLock) { return !partEnabled }
        }

    val isPartEnabled: Boolean
        get() {
            synchronized(sPartLock) { return partEnabled }
        }

    val isWordManagerEnabled: Boolean
        get() {
            synchronized(sWordManagerLock) { return wordManagerEnabled }
        }

    val isWordManagerDisabled: Boolean
        get() {
            synchronized(sWordManagerLock) { return !wordManagerEnabled }
        }


    override fun loadPartsModels(): Int {
        var ret = 0
        val commonCore: CommonCore = CommonCore.getInstance()
        // Returns 0 without calling native code when models are already loaded or the pointer is
        // invalid. A nonzero native result such as -1 leaves mHadLoadPartsModels false, so the
        // next call tries again.
        if (!commonCore.mHadLoadPartsModels && commonCore.isEnginePtrValid()) {
            ret = CommonCore.engine_load_parts_models(commonCore.mPtr)
            ImeLog.info("CommonCore", "loadPartsModels, ret=" + ret)
            if (ret == 0) {
                commonCore.mHadLoadPartsModels = true
            }
        }
        // The part flag becomes true whatever ret is.
        setPartEnabled(true)
        return ret
    }

    override fun unloadPartsModels(): Int {
        var ret = 0
        val commonCore: CommonCore = CommonCore.getInstance()
        // Unlike loading, this does not check mHadLoadPartsModels, so native unload runs even if
        // nothing was loaded.
        if (commonCore.isEnginePtrValid()) {
            ret = CommonCore.engine_unload_parts_models(commonCore.mPtr)
            ImeLog.info("CommonCore", "unloadPartsModels, ret=" + ret)
            if (ret == 0) {
                commonCore.mHadLoadPartsModels = false
            }
        }
        setPartEnabled(false)
        return ret
    }

    fun setPartEnabled(enabled: Boolean) {
        synchronized(sPartLock) { partEnabled = enabled }
    }

    fun setWordManagerEnabled(enabled: Boolean) {
        synchronized(sWordManagerLock) { wordManagerEnabled = enabled }
    }

    val isAllEnabled: Boolean
        get() {
            synchronized(sAllLock) { return allEnabled }
        }

    fun setAllEnabled(enabled: Boolean) {
        synchronized(sAllLock) { allEnabled = enabled }
    }



}
