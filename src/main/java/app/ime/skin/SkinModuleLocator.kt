/*
 * Declares the skin module: switching themes and keyboard layouts, loading styles and layout
 * configs, and running key animations. The companion's module property reads a lazy value held in
 * a private nested object, so the ServiceManager lookup happens once, on first use. The aliases in
 * the companion and in the nested holder, INSTANCE, instance, provider and ModuleLocatorHolder
 * objects read that property and return the same instance, apart from the companion's getHolder,
 * which returns the holder object.
 */
package app.ime.skin

import android.content.Context
import android.view.View
import app.component.attribute.AnimationItemAttribute
import app.component.attribute.CombinationStyle
import app.component.attribute.StyleAttribute
import app.ime.skin.script.AnimationListener
import app.ime.skin.script.CalculateMarker
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import com.xiaojinzi.component.impl.service.ServiceManager
import keyboard.theme.config.KeyboardLayoutConfig
import keyboard.theme.config.LayoutRegion
import keyboard.theme.config.ThemeInfo

/** interface SkinModuleLocator */
interface SkinModuleLocator {
    fun applyRegion(region: LayoutRegion)
    fun applyStyleIndex(index: Int)
    fun setKeyboardIndex(index: Int)
    fun setKeyboardMode(index: Int)
    fun refreshKeyboardType()
    fun getKeyboardType(): Int
    fun refreshSkinViews()
    fun releaseResources()
    fun getLayoutPath(region: LayoutRegion?): String?
    fun loadCurrentThemeInfo(): ThemeInfo?
    fun isSkinConfigChanged(): Boolean
    fun isSkinSupported(): Boolean
    fun changeTheme(path: String, sourceType: SkinSource)
    fun initSkin()
    fun getSkinPath(): String?
    fun updateSkinConfig(name: String?, switch: Boolean)
    fun resetSkin()
    fun clearTheme()
    fun isCustomTheme(): Boolean
    fun isDarkTheme(): Boolean
    fun isDefaultTheme(): Boolean
    fun loadLayoutConfig(): KeyboardLayoutConfig?
    fun needUseThirdLayout(present: String): Boolean
    fun isSkinReady(): Boolean
    fun loadStyle(key: String): StyleAttribute?
    fun loadAllStyle(styleId: String): CombinationStyle?
    fun loadAllStyleByType(styleId: String, styleValue: String?): CombinationStyle?
    fun startAnimation(context: Context, animationView: JoviAnimationView, animationAttribute: AnimationItemAttribute, animationCallback: AnimationListener?)
    fun startViewAnimation(context: Context, view: View, animationAttribute: AnimationItemAttribute, animationCallback: AnimationListener?)
    fun startCustomAnimation(context: Context, obj: Any, animationAttribute: AnimationItemAttribute, animationCallback: AnimationListener?, marker: CalculateMarker?)
    fun isKeyAnimationEnabled(keyCode: Int?): Boolean

    /** SkinModuleHolder */
    companion object {
        /**
         * Mutable and shared by every reader of the companion; assigning it changes the value for
         * all of them.
         */
        var skinDirectory = "skin"

        /**
         * A getter, not a stored field, so each read goes through the private holder and gets the
         * cached service.
         */
        val module: SkinModuleLocator
            get() = SkinModuleServiceHolder.service

        /** The module under the other names callers reach it by. */
        @JvmStatic fun get(): SkinModuleLocator = module
        @JvmStatic fun getInstance(): SkinModuleLocator = module
        @JvmStatic fun getSkinModule(): SkinModuleLocator = module
        @JvmStatic fun getSkinManager(): SkinModuleLocator = module
        /**
         * Returns the nested holder object rather than the module.
         */
        @JvmStatic fun getHolder(): holder = holder

        /** SkinModuleServiceHolder */
        private object SkinModuleServiceHolder {
            /**
             * The !! throws if no implementation is found; Kotlin lazy keeps no value after a
             * throw, so the next read tries the lookup again.
             */
            val service by lazy {
                ServiceManager.get(SkinModuleLocator::class.java)!!
            }
        }
    }

    /** Holders under the names callers reach the module by. */
    object holder {
        @JvmStatic fun get(): SkinModuleLocator = module
        @JvmStatic fun getModule(): SkinModuleLocator = module
        @JvmStatic val instance: SkinModuleLocator get() = module
        @JvmStatic val skinModule: SkinModuleLocator get() = module
    }

    object INSTANCE {
        @JvmStatic fun get(): SkinModuleLocator = module
        @JvmStatic fun getModule(): SkinModuleLocator = module
        @JvmStatic fun getService(): SkinModuleLocator = module
        @JvmStatic fun getSkinModule(): SkinModuleLocator = module
        /**
         * Each member of this object returns module, the same cached instance the companion hands
         * out.
         */
        @JvmStatic fun requireInstance(): SkinModuleLocator = module
    }

    object instance {
        @JvmStatic fun get(): SkinModuleLocator = module
        @JvmStatic fun getSkinModule(): SkinModuleLocator = module
    }

    object provider {
        @JvmStatic fun get(): SkinModuleLocator = module
    }

    object ModuleLocatorHolder {
        @JvmStatic fun get(): SkinModuleLocator = module
    }

    /**
     * The two sources changeTheme accepts alongside a theme path.
     */
    enum class SkinSource {
        ASSETS,
        SDCARD
    }
}
