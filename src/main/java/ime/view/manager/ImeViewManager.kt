package ime.view.manager

import android.content.Context
import android.inputmethodservice.InputMethodService
import app.core.config.InputPresentManager
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig
import app.devicestate.DeviceStateManager
import app.storage.KeyValueStore
import app.util3.DisplayUtils
import app.util3.ImeLog
import com.vivo.ai.ime.main.IMEService
import com.xiaojinzi.component.anno.ServiceAnno
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the keyboard's layout config (registered for ImeViewManagerLocator). refreshConfig works
 * it out for the current present through ImeConfigHelper (mode, stored size, shown bars, size);
 * listeners (the input view, candidate bar, composing view...) hear every change.
 */
@ServiceAnno(value = [ImeViewManagerLocator::class], singleTon = true)
class ImeViewManager : ImeViewManagerLocator {
    private val listeners = CopyOnWriteArrayList<PanelBoundsListener>()
    private var lastPresentType = -1

    /** The config the keyboard is laid out by; it is changed in place. */
    @JvmField
    val config = ImeConfig()

    /** The same config under the name the views read (Java reads it as a field). */
    @JvmField
    val currentConfig: ImeConfig = config

    fun getCurrentConfig(): ImeConfig = config

    /**
     * Which point stays fixed when the size is worked out again (ImeConfigHelper.computeSize):
     * setting it lays the keyboard out again.
     */
    var configType: Int = 0
        set(value) {
            field = value
            refreshConfig()
        }

    @JvmName("configTypeOf")
    fun setConfigType(type: Int) {
        configType = type
    }

    fun addListener(listener: PanelBoundsListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PanelBoundsListener) {
        listeners.remove(listener)
    }

    fun notifyCurrentConfig() {
        for (listener in listeners) {
            listener.apply(config)
        }
    }

    /**
     * Takes [newConfig] as the current config and keeps its size; the keyboard is laid out again
     * from the kept size (refreshConfig reads it back), which tells the listeners.
     */
    fun applyConfig(newConfig: ImeConfig) {
        if (newConfig !== config) {
            ImeConfig.copyFrom(config, newConfig)
        }
        ImeConfigHelper.saveKvSize(config)
        refreshConfig()
    }

    fun applyCurrentConfig() {
        applyConfig(config)
    }

    /** Works the config out again for the current present; nothing happens without the service. */
    fun refreshConfig() {
        val service = IMEService.getInstance() ?: return
        val present = InputPresentManager.getInstance().currentPresent
        val type = present.presentType
        val before = ImeConfig()
        ImeConfig.copyFrom(before, config)
        config.isLandscape = DeviceStateManager.getInstance().isLandscape
        config.dockedFlag = config.isLandscape
        config.splitFlag = DisplayUtils.isSplitScreen(service)
        ImeConfigHelper.computeMode(config, type)
        ImeConfigHelper.computeShow(config, type)
        ImeConfigHelper.loadKvSize(service, config, present, null)
        ImeConfigHelper.computeSize(config, configType)
        val skinChanged = (SkinModuleLocator.module as SkinModuleImpl).isSkinConfigChanged()
        val flags = config.imeFlags
        flags.flagA = before.imeSize != config.imeSize || before.totalHeight != config.totalHeight ||
                before.totalWidth != config.totalWidth
        flags.flagB = before.imeShow != config.imeShow
        flags.flagC = before.mode != config.mode
        flags.flagD = lastPresentType != type
        flags.flagE = skinChanged
        flags.flagF = before.isLandscape != config.isLandscape
        lastPresentType = type
        notifyCurrentConfig()
    }

    /** Lays the keyboard out again after a setting changed; a failure leaves the old layout. */
    fun rebuildSafely() {
        try {
            refreshConfig()
        } catch (e: RuntimeException) {
            ImeLog.error(TAG, "rebuild failed", e)
        }
    }

    /** Drops the size the user stored for this layout and goes back to the default size. */
    fun resetSize(context: Context) {
        val type = InputPresentManager.getInstance().getCurrentPresentType()
        KeyValueStore.INSTANCE.storage.remove(ImeConfigHelper.buildSizeKey(config, type))
        ImeConfigHelper.initDefaultSize(context)
        refreshConfig()
    }

    /**
     * The quick-settings float switch: floats a docked keyboard, or leaves the floating one and
     * its stored size.
     */
    fun factoryReset() {
        if (!config.isFloating()) return setFloating(IMEService.getInstance(), true)
        KeyValueStore.INSTANCE.storage.putBoolean(FLOAT_MODE_KEY, false)
        resetSize(IMEService.getInstance() ?: return)
    }

    fun setFloating(service: InputMethodService?, floating: Boolean) {
        KeyValueStore.INSTANCE.storage.putBoolean(FLOAT_MODE_KEY, floating)
        if (service != null) {
            refreshConfig()
        }
    }

    companion object {
        private const val TAG = "ImeViewManager"

        /** The key ImeConfigHelper.isFloatMode reads. */
        private const val FLOAT_MODE_KEY = "float_mode_key"
    }
}
