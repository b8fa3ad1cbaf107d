/*
 * Adapts the skin locator interface to the skin engine, sound, vibration and animation services
 * that ImeUtils returns, casting each service to its concrete class before use. Every theme query
 * first checks whether the engine is in state 2 and otherwise logs and returns an empty result.
 * Only then does it read from the engine's theme parser (theme info, layout config, style maps,
 * path). Many methods turn into no-ops when skinDisabled is true. The animation methods build
 * models, start their animator sets and register them in the animation manager's caches and list,
 * which other code reads later.
 */
package app.skin.bootstrap

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import app.calendar.lunar.ImeUtils
import app.component.attribute.AnimationItemAttribute
import app.component.attribute.CombinationStyle
import app.component.attribute.StyleAttribute
import app.devicestate.DeviceStateManager
import app.ime.skin.SkinModuleLocator
import app.ime.skin.SkinPaths
import app.ime.skin.script.AnimationListener
import app.ime.skin.script.CalculateMarker
import app.keyboard.icon.SoftKeyRender
import keyboard.theme.config.KeyboardLayoutConfig
import keyboard.theme.config.LayoutRegion
import keyboard.theme.config.ThemeInfo
import app.skin.animation.ActiveFlagListener
import app.skin.animation.AnimatorSetListener
import app.skin.animation.CustomAnimationModel
import app.skin.animation.ModelUpdateListener
import app.skin.animation.ScaleFlagListener
import app.skin.animation.StateFlagListener
import app.skin.animation.ViewAnimationModel
import app.skin.animation2.AnimationManager
import app.skin.engine.SkinEngine
import app.skin.manager.SkinManager
import app.skin.parse.StyleParser.ParseSource
import app.theme.pay.CheckPayInfo
import app.softkey.delay.SoftKeyStartHelper
import media.cache.MediaCache
import app.ui.style.resolver.StyleResolver
import com.google.gson.GsonBuilder
import c.n.a.a.u.e.log.Logger
import c.n.a.a.u.e.sound.SoundManager
import c.n.a.a.u.e.vibrator.VibratorManager
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.RotateAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.ScaleAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.TranslateAnimationBean
import com.xiaojinzi.component.anno.ServiceAnno
import org.json.JSONObject
import skin.animation.config.AnimationBeanDeserializer
import skin.animation.config.AnimationConfig
import app.util3.ImeLog
import app.skin.animation.ScaleUpdateListener
import app.skin.animation.TranslateUpdateListener

/**
 * The annotation registers this class as the singleton SkinModuleLocator service, so the
 * skinDisabled flag below is shared by all callers of that locator.
 */
@ServiceAnno(value = [SkinModuleLocator::class], singleTon = true)
class SkinModuleImpl : SkinModuleLocator {
    /**
     * Log tag used by the Logger and ImeLog calls in this class.
     */
    val tag = "SkinModuleImpl"
    /**
     * When true, many methods below return early with null, false or 0 or skip their action;
     * releaseResources, the path, theme-type and layout queries, initSkin and
     * isKeyAnimationEnabled ignore it. Nothing in this class sets it.
     */
    var skinDisabled = false//是否禁用皮肤

    /**
     * Hands the region to the skin engine as its theme source; loadStyle and the loadAllStyle
     * methods later read that source back through SkinEngine.themeSource.
     */
    override fun applyRegion(region: LayoutRegion) {
        if (skinDisabled) return
        (ImeUtils.getSkinEngineService() as SkinEngine).setThemeSource(region)
    }

    /**
     * Passes the index to the sound service, which saves it as the volume.
     */
    override fun applyStyleIndex(index: Int) {
        if (skinDisabled) return
        (ImeUtils.getSoundService() as SoundManager).saveVolume(index)
    }

    /**
     * Triggers a vibration at the given index through the vibrator service, passing true as the
     * second argument.
     */
    override fun setKeyboardIndex(index: Int) {
        if (skinDisabled) return
        (ImeUtils.getVibratorService() as VibratorManager).vibrate(index, true)
    }

    /**
     * Stores the index as the vibrator service's vibrate scale; refreshKeyboardType and
     * getKeyboardType read that same value back.
     */
    override fun setKeyboardMode(index: Int) {
        if (skinDisabled) return
        (ImeUtils.getVibratorService() as VibratorManager).saveVibrateScale(index)
    }

    /**
     * Reads the stored vibrate scale and vibrates at it, so a value saved by setKeyboardMode can
     * be replayed.
     */
    override fun refreshKeyboardType() {
        if (skinDisabled) return
        val index = (ImeUtils.getVibratorService() as VibratorManager).readVibrateScale()
        (ImeUtils.getVibratorService() as VibratorManager).vibrate(index, true)
    }

    /**
     * Returns the stored vibrate scale, or 0 while the module is disabled.
     */
    override fun getKeyboardType(): Int {
        return if (skinDisabled) 0
        else (ImeUtils.getVibratorService() as VibratorManager).readVibrateScale()
    }

    /**
     * Asks the sound service to play its default sound asynchronously.
     */
    override fun refreshSkinViews() {
        if (skinDisabled) return
        (ImeUtils.getSoundService() as SoundManager).playDefaultAsync()
    }

    /**
     * Cancels pending soft key starts and stops the animation service; unlike most methods it runs
     * even when skinDisabled is true.
     */
    override fun releaseResources() {
        SoftKeyStartHelper.cancelPending()
        ImeUtils.getAnimationService().stop()
    }

    /**
     * Looks up the resource path for a region in the layout config's resource map, using the
     * region's toString() as the key.
     */
    override fun getLayoutPath(region: LayoutRegion?): String? {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        // Starts as an empty string, so the engine not being in state 2, or a null layout config,
        // yields "" rather than null. A key missing from the map yields null.
        var loadLayoutCurrentPath: String? = ""
        if (engine.isNotState(2)) {
            ImeLog.info("SkinEngine", "loadLayoutCurrentPath loading return")
        } else {
            val layoutConfig = engine.themeParser.layoutConfig
            if (layoutConfig != null) {
                // A null region becomes the key "null", because toString() on a null reference
                // returns that text in Kotlin.
                loadLayoutCurrentPath = layoutConfig.getmResourceMap()[region.toString()] as String?
            }
        }

        return loadLayoutCurrentPath
    }

    /**
     * Returns the parser's theme info only when the engine is in state 2. startCustomAnimation
     * uses this to pick where animation JSON is loaded from.
     */
    override fun loadCurrentThemeInfo(): ThemeInfo? {
        if (skinDisabled) return null
        Logger.debug(tag, "loadCurrentThemeInfo")
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        return if (engine.isNotState(2)) {
            ImeLog.info("SkinEngine", "loadThemeInfo loading return")
            null
        } else engine.themeParser.themeInfo
    }

    /**
     * The result is just whether the engine is in state 2; no two configurations are compared
     * here.
     */
    override fun isSkinConfigChanged(): Boolean {
        if (skinDisabled) return false
        var flag = false
        if ((ImeUtils.getSkinEngineService() as SkinEngine).isState(2)) {
            flag = true
        } else {
            ImeLog.info("SkinEngine", "isSkinConfigChange loading return false")
        }
        Logger.debug(tag, "isSkinConfigChange flag=$flag")
        return flag
    }

    /**
     * Support depends only on SkinManager finding its skin directory, not on the engine state or
     * the disabled flag.
     */
    override fun isSkinSupported(): Boolean {
        return SkinManager.isSkinDirExists()
    }

    /**
     * Maps the locator's source enum onto the parser's ParseSource and asks the engine to change
     * theme. A source that is neither ASSETS nor SDCARD falls through both checks and does
     * nothing.
     */
    override fun changeTheme(path: String, sourceType: SkinModuleLocator.SkinSource) {
        if (skinDisabled) {
            ImeLog.error(
                tag,
                "changeTheme error userSkinEngine = $skinDisabled"
            )
            return
        }
        Logger.debug(
            tag,
            "startParseTheme changeTheme  path=$path   SourceType=$sourceType"
        )
        if (sourceType === SkinModuleLocator.SkinSource.ASSETS) (ImeUtils.getSkinEngineService() as SkinEngine).changeTheme(
            path,
            ParseSource.ASSETS
        )
        if (sourceType === SkinModuleLocator.SkinSource.SDCARD) (ImeUtils.getSkinEngineService() as SkinEngine).changeTheme(
            path,
            ParseSource.SDCARD
        )
    }

    /**
     * Runs the theme payment check once per CheckPayInfo instance, guarded by its payChecked flag.
     */
    override fun initSkin() {
        val checkInfo = CheckPayInfo.getInstance()
        if (checkInfo.payChecked) return
        // The flag is set only after checkThemePay returns, so if the check throws it runs again
        // on the next call.
        checkInfo.checkThemePay()
        checkInfo.payChecked = true
        // The listener is added only on the first successful pass, which keeps repeated initSkin
        // calls from registering it more than once.
        DeviceStateManager.getInstance().addListener(checkInfo.listener)
    }

    /**
     * Returns the parser's theme path, or null while the engine is not in state 2.
     */
    override fun getSkinPath(): String? {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        return if (!engine.isState(2)) null else engine.themeParser.path
    }

    /**
     * Forwards the name and switch flag straight to the engine; the disabled flag is not checked
     * here.
     */
    override fun updateSkinConfig(name: String?, switch: Boolean) {
        (ImeUtils.getSkinEngineService() as SkinEngine).switchTheme(name, switch)
    }

    /**
     * Calls the engine's isAvailable and ignores the boolean it returns.
     */
    override fun resetSkin() {
        (ImeUtils.getSkinEngineService() as SkinEngine).isAvailable()
    }

    /**
     * Asks the engine to clean the current theme unless the module is disabled.
     */
    override fun clearTheme() {
        if (skinDisabled) return
        Logger.debug(tag, "cleanTheme")
        (ImeUtils.getSkinEngineService() as SkinEngine).cleanTheme()
    }

    /**
     * A theme counts as custom when the parsed theme id equals SkinPaths.newVersionTag. A null
     * theme info, or the engine not being in state 2, gives false.
     */
    override fun isCustomTheme(): Boolean {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        if (!engine.isState(2)) {
            ImeLog.info("SkinEngine", "isCustomTheme loading return")
            return false
        }
        val themeInfo = engine.themeParser.themeInfo
        return themeInfo != null && SkinPaths.newVersionTag == themeInfo.getmThemeId()
    }

    /**
     * Dark is decided purely by the parser's path matching SkinPaths.darkThemeInfoPath.
     */
    override fun isDarkTheme(): Boolean {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        return if (!engine.isState(2)) {
            ImeLog.info("SkinEngine", "isDarkTheme loading return")
            false
        } else {
            SkinPaths.darkThemeInfoPath == engine.themeParser.path
        }
    }

    /**
     * Default is decided purely by the parser's path matching SkinPaths.defaultThemeInfoPath.
     */
    override fun isDefaultTheme(): Boolean {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        return if (!engine.isState(2)) {
            ImeLog.info("SkinEngine", "isDefaultTheme loading return")
            false
        } else {
            SkinPaths.defaultThemeInfoPath == engine.themeParser.path
        }
    }

    /**
     * Returns the parsed keyboard layout config, or null while the engine is not in state 2.
     */
    override fun loadLayoutConfig(): KeyboardLayoutConfig? {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        return if (engine.isNotState(2)) {
            ImeLog.info("SkinEngine", "loadLayoutConfig loading return")
            null
        } else engine.themeParser.layoutConfig
    }

    /**
     * Decides whether the given preset needs a third-party layout by handing it to the layout
     * config, together with the theme's origin value.
     */
    override fun needUseThirdLayout(present: String): Boolean {
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        if (engine.isNotState(2)) {
            ImeLog.info("SkinEngine", "needUseThirdLayout loading return")
            return false
        }
        // Besides the engine state, the static themeLoaded flag and a non-null parser and layout
        // config are all required; failing any check yields false.
        if (!SkinEngine.themeLoaded) return false
        if (engine.themeParser == null || engine.themeParser
                .layoutConfig == null
        ) return false

        // The theme origin comes from the parsed theme info and goes to the layout config along
        // with the preset.
        val origin = engine.themeParser.themeInfo!!.getmThemeOrigin()
        return engine.themeParser.layoutConfig!!.needUseThirdLayout(
            present,
            origin
        )
    }

    /**
     * Readiness is delegated to the engine's own isDefaultTheme, which is a different call from
     * this class's isDefaultTheme path comparison.
     */
    override fun isSkinReady(): Boolean {
        return (ImeUtils.getSkinEngineService() as SkinEngine).isDefaultTheme()
    }

    /**
     * Resolves a single style attribute by key from the parser's style maps. An empty key or an
     * engine not in state 2 returns null.
     */
    override fun loadStyle(key: String): StyleAttribute? {
        if (skinDisabled) return null
        Logger.debug(tag, "loadStyle id=$key")
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        if (engine.isNotState(2) || TextUtils.isEmpty(key)) {
            ImeLog.info("SkinEngine", "loadStyle loading return")
            return null
        }
        val dState = DeviceStateManager.getInstance()
        // Orientation decides which map is searched first: the landscape map in landscape,
        // otherwise the portrait map.
        val landscape = dState.isLandscape
        var map =
            if (landscape) engine.themeParser.totalLandStyleMap
            else engine.themeParser.totalStyleMap
        var attribute = StyleResolver.findStyleAttribute(
            engine.themeParser, SkinEngine.themeSource,
            key, map
        )
        // In landscape a miss falls back to the portrait map. For example, a key defined only in
        // totalStyleMap still resolves while the device is rotated; in portrait there is no second
        // lookup.
        if (landscape && attribute == null) {
            map = engine.themeParser.totalStyleMap
            attribute = StyleResolver.findStyleAttribute(
                engine.themeParser, SkinEngine.themeSource,
                key, map
            )
        }
        return attribute
    }

    /**
     * Same orientation lookup and portrait fallback as loadStyle, but resolves a combined style
     * element through StyleResolver.resolveElement.
     */
    override fun loadAllStyle(styleId: String): CombinationStyle? {
        if (skinDisabled) return null
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        if (engine.isNotState(2) || TextUtils.isEmpty(styleId)) {
            ImeLog.info("SkinEngine", "loadAllStyle1 loading return")
            return null
        }
        val dState = DeviceStateManager.getInstance()
        val landscape = dState.isLandscape
        var map =
            if (landscape) engine.themeParser.totalLandStyleMap
            else engine.themeParser.totalStyleMap
        var attribute = StyleResolver.resolveElement(
            engine.themeParser, SkinEngine.themeSource,
            styleId, map
        )

        if (landscape && attribute == null) {
            map = engine.themeParser.totalStyleMap
            attribute =
                StyleResolver.resolveElement(engine.themeParser, SkinEngine.themeSource, styleId, map)
        }
        return attribute
    }

    /**
     * Like loadAllStyle, but styleValue is passed as an extra sub-key, so the element resolved can
     * depend on it; styleValue may be null.
     */
    override fun loadAllStyleByType(styleId: String, styleValue: String?): CombinationStyle? {
        if (skinDisabled) return null
        val engine = ImeUtils.getSkinEngineService() as SkinEngine
        if (engine.isNotState(2) || TextUtils.isEmpty(styleId)) {
            ImeLog.info("SkinEngine", "loadAllStyle2 loading return")
            return null
        }
        val dState = DeviceStateManager.getInstance()
        val landscape = dState.isLandscape
        var map =
            if (landscape) engine.themeParser.totalLandStyleMap
            else engine.themeParser.totalStyleMap
        var attribute = StyleResolver.resolveElementWithSubKey(engine.themeParser,
            SkinEngine.themeSource, styleId, styleValue, map)
        if (landscape && attribute == null) {
            map = engine.themeParser.totalStyleMap
            attribute = StyleResolver.resolveElementWithSubKey(engine.themeParser,
                SkinEngine.themeSource, styleId, styleValue, map)
        }
        return attribute
    }

    /**
     * Delegates to the animation manager, which receives the view, the attribute and the callback
     * as given.
     */
    override fun startAnimation(
        context: Context,
        animationView: JoviAnimationView,
        animationAttribute: AnimationItemAttribute,
        animationCallback: AnimationListener?
    ) {
        if (skinDisabled) return
        (ImeUtils.getAnimationService() as AnimationManager).startAnimation(context, animationView, animationAttribute,
            animationCallback)
    }

    /**
     * Builds a view animation model and registers it with the animation manager. Nothing happens
     * when animations are disabled in the manager or the attribute has no style id.
     */
    override fun startViewAnimation(
        context: Context,
        view: View,
        animationAttribute: AnimationItemAttribute,
        animationCallback: AnimationListener?
    ) {
        if (skinDisabled) return
        val emojiService = ImeUtils.getAnimationService() as AnimationManager
        if (!emojiService.isAnimationEnabled() || animationAttribute.mStyleId == null) return
        var model = ViewAnimationModel(context, view, animationAttribute, animationCallback)
        // The set is started and onStart fired only if the model reports started after
        // construction; otherwise it is still cached and listed below but not run here.
        if (model.started) {
            model.animatorSet?.start()
            model.callback?.onStart()
        }
        // The model is stored under the style id and also appended to the manager's animation
        // list, so both structures refer to the same model.
        emojiService.viewAnimationCache.put(animationAttribute.mStyleId, model)
        emojiService.animations.add(model)
    }

    /**
     * Builds and starts key animations for a soft key from a JSON animation config whose location
     * comes from the attribute's path. The config's steps become value animators, combined in one
     * AnimatorSet.
     */
    override fun startCustomAnimation(
        context: Context,
        obj: Any,
        animationAttribute: AnimationItemAttribute,
        animationCallback: AnimationListener?,
        marker: CalculateMarker?
    ) {
        if (skinDisabled) return
        // Only SoftKeyRender keys get custom animations. Any other view is ignored.
        if (obj !is SoftKeyRender) return
        // Stops when animations are disabled in the manager or the key has no style id, before any
        // model is created or cached.
        val emojiService = ImeUtils.getAnimationService() as AnimationManager
        if (!emojiService.isAnimationEnabled() || obj.softKey.styleId == null) return
        var model = CustomAnimationModel(
            context, (obj), animationAttribute, animationCallback,
            marker,
        )

        // The model is cached under the key's style id before its animators are built.
        emojiService.styleCache.put(obj.softKey.styleId, model)
        // Empties the animator list so the set below is built only from steps added in this call.
        model.animators.clear()
        // 进行动画创建
        if (!TextUtils.isEmpty(model.animationAttribute?.path)) {
            var animationBean: AnimationConfig? = null
            val styleKey = model.softKeyRender?.softKey?.styleId

            // A config already held in the model's bean cache for this style id is reused, which
            // skips reading and parsing the JSON again.
            if (model.beanCache?.get(styleKey)!=null){
                animationBean = model.beanCache?.get(styleKey)
            }else {
                // The current theme's origin decides where the JSON is read from, which is why the
                // locator instance is cast back to this class to call loadCurrentThemeInfo.
                val loadCurrentThemeInfo = (SkinModuleLocator.Companion.getInstance() as SkinModuleImpl).loadCurrentThemeInfo()
                val mThemeOrigin = loadCurrentThemeInfo?.getmThemeOrigin()
                var json: JSONObject? = null
                // Origin 0 reads the path from assets and origin 1 from the sdcard. Any other or
                // null origin leaves json null, so no animators are built.
                if (mThemeOrigin != null&&mThemeOrigin == 0){
                    json = MediaCache.getInstance().loadAssetJson(
                        model.context,
                        model.animationAttribute?.path
                    )
                }else if (mThemeOrigin != null&&mThemeOrigin == 1){
                    json = MediaCache.getInstance().loadSdcardJson(
                        model.context,
                        model.animationAttribute?.path
                    )
                }
                if (json != null){
                    // Gson is given AnimationBeanDeserializer for AbstractAnimationBean, so the
                    // entries in the animations list are created as the concrete bean types that
                    // the type switch below casts to.
                    val gb = GsonBuilder()
                    gb.registerTypeAdapter(AbstractAnimationBean::class.java, AnimationBeanDeserializer())
                    val gson = gb.create()
                    animationBean = gson.fromJson(json.toString(), AnimationConfig::class.java)
                    // 缓存之
                    if (animationBean != null) {
                        // Only a successfully parsed config is cached, so a null result is retried
                        // on the next call.
                        model.beanCache?.put(styleKey, animationBean)
                    }
                }
            }

            // A config with no steps, a null list or an empty list builds nothing, and
            // hasAnimation is left as the model had it.
            if (animationBean != null && animationBean.animations != null && !animationBean.animations!!.isEmpty()) {
                if (model.animatorSet != null) {
                    ImeLog.debug("CustomAnimationModel", "animatorSet not null")
                }
                // An existing set on the model is reused and only logged; a new AnimatorSet is
                // created only when none exists.
                if (model.animatorSet == null) {
                    model.animatorSet = AnimatorSet()
                }
                // The config's fillAfter value is copied into the render state's hovered field
                // before any step is built.
                model.softKeyRender?.state?.hovered = animationBean.fillAfter
                // Each step is matched on its type string; a type other than translate, scale or
                // rotate adds no animator.
                for (bean in animationBean.animations!!) {
                    when (bean.type) {
                        "translate" -> {
                            var animator: ValueAnimator
                            val translateAnimationBean = bean as TranslateAnimationBean
                            // Animates only along the axis with the larger travel. For example,
                            // fromX 0 to toX 40 against fromY 0 to toY 10 gives 40 > 10, so X is
                            // animated with axis flag 0. Equal travel goes to the Y branch with
                            // flag 1.
                            if (Math.abs(translateAnimationBean.fromX - translateAnimationBean.toX) > Math
                                .abs(translateAnimationBean.fromY - translateAnimationBean.toY)
                            ) {
                                animator = ValueAnimator.ofInt(
                                    translateAnimationBean.fromX,
                                    translateAnimationBean.toX
                                )
                                animator.addUpdateListener(
                                    TranslateUpdateListener(
                                        0,
                                        model,
                                        bean
                                    )
                                )
                            } else {
                                animator = ValueAnimator.ofInt(
                                    translateAnimationBean.fromY,
                                    translateAnimationBean.toY
                                )
                                animator.addUpdateListener(
                                    TranslateUpdateListener(
                                        1,
                                        model,
                                        bean
                                    )
                                )
                            }
                            // After the update listener is attached, timing attributes from the
                            // bean are applied, and ActiveFlagListener is added to react to the
                            // animator's lifecycle.
                            model.applyAttributes(animator, bean)
                            animator.addListener(ActiveFlagListener(model))
                            model.animators.add(animator)
                        }
                        "scale" -> {
                            var animator: ValueAnimator
                            val scaleAnimationBean =
                                bean as ScaleAnimationBean
                            val scaleX_start = scaleAnimationBean.fromX?.toFloat()
                            val scaleX_end = scaleAnimationBean.toX?.toFloat()
                            val scaleY_start = scaleAnimationBean.fromY?.toFloat()
                            val scaleY_end = scaleAnimationBean.toY?.toFloat()
                            // a scale step is only built when all four bounds are present
                            if (scaleX_start != null && scaleX_end != null && scaleY_start != null && scaleY_end != null) {
                                // The same larger-delta rule as translate, on floats. For example,
                                // X from 1.0 to 1.5 (0.5) against Y from 1.0 to 1.2 (0.2) picks X
                                // with flag 0. In the Y branch the listener receives the Y bounds
                                // first and the X bounds second.
                                if (Math.abs(scaleX_start - scaleX_end) > Math.abs(scaleY_start - scaleY_end)) {
                                    animator = ValueAnimator.ofFloat(scaleX_start, scaleX_end)
                                    animator.addUpdateListener(
                                        ScaleUpdateListener(
                                            0,
                                            model,
                                            scaleX_start,
                                            scaleX_end,
                                            scaleY_start,
                                            scaleY_end
                                        )
                                    )
                                } else {
                                    animator = ValueAnimator.ofFloat(scaleY_start, scaleY_end)
                                    animator.addUpdateListener(
                                        ScaleUpdateListener(
                                            1,
                                            model,
                                            scaleY_start,
                                            scaleY_end,
                                            scaleX_start,
                                            scaleX_end
                                        )
                                    )
                                }
                                model.applyAttributes(animator, bean)
                                // The bean's pivotX is written into the render state's radius
                                // field for this key.
                                model.softKeyRender?.state?.radius = scaleAnimationBean.pivotX

                                animator.addListener(ScaleFlagListener(model))
                                model.animators.add(animator)
                            }
                        }
                        "rotate" -> {
                            val animator: ValueAnimator
                            val rotateAnimationBean =
                                bean as RotateAnimationBean
                            // Rotation is animated as integers from fromDegree to toDegree, and
                            // the pivot is stored in the render state's width and height fields.
                            animator = ValueAnimator.ofInt(
                                rotateAnimationBean.fromDegree,
                                rotateAnimationBean.toDegree
                            )
                            model.applyAttributes(animator, bean)
                            model.softKeyRender?.state?.width = rotateAnimationBean.pivotX
                            model.softKeyRender?.state?.height = rotateAnimationBean.pivotY
                            animator.addUpdateListener(ModelUpdateListener(model))
                            animator.addListener(StateFlagListener(model))
                            model.animators.add(animator)
                        }
                    }
                }
                // "together" starts all built animators at once and "sequence" runs them in list
                // order. Any other playOrder adds no children to the set, so hasAnimation is not
                // set below.
                if (animationBean.playOrder.equals("together")) {
                    model.animatorSet?.playTogether(model.animators)
                } else if (animationBean.playOrder.equals("sequence")) {
                    model.animatorSet?.playSequentially(model.animators)
                }
                // hasAnimation becomes true only when the set actually holds child animators,
                // which is what gates start() further down.
                if (!model.animatorSet?.childAnimations!!.isEmpty()) {
                    model.hasAnimation = true
                }
                // A listener is added to the set each time this branch runs; a reused set
                // therefore collects one more AnimatorSetListener per call.
                model.animatorSet?.addListener(AnimatorSetListener(model))
            }
        }
        // The set starts only when it has children, but onStart is still called and the model is
        // still added to the manager's list even when no config was loaded.
        if (model.hasAnimation) {
            model.animatorSet?.start()
        }
        model.animationCallback?.onStart()
        emojiService.animations.add(model)
    }

    /**
     * A null key code gives false. Any other code is allowed unless it appears in the animation
     * manager's blockedKeyCodes.
     */
    override fun isKeyAnimationEnabled(keyCode: Int?): Boolean {
        return if (keyCode != null) {
            !(ImeUtils.getAnimationService() as AnimationManager).blockedKeyCodes!!.contains(keyCode)
        } else false
    }
}
