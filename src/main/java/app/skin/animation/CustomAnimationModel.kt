/*
 * Builds and plays a keyboard key's custom animation from a JSON config named by the attribute's
 * path. start() loads the config from the cache, or from sdcard or assets depending on the theme
 * origin. It turns each rotate, translate or scale entry into a ValueAnimator and groups them in
 * an AnimatorSet played together or in sequence. Update listeners write frame values into the
 * SoftKeyRender state, and flag listeners set its boolean flags while animators run. stop()
 * cancels the set, empties the cache and clears highlighting, so the next start() reloads the
 * config from storage.
 */
package app.skin.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import android.view.animation.BaseInterpolator
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.script.AnimationListener
import app.ime.skin.script.CalculateMarker
import app.keyboard.icon.SoftKeyRender
import app.skin.bootstrap.SkinModuleImpl
import app.ime.skin.SkinModuleLocator
import app.util3.ImeLog
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.RotateAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.ScaleAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.TranslateAnimationBean
import com.google.gson.GsonBuilder
import media.cache.MediaCache
import org.json.JSONObject
import skin.animation.config.AnimationBeanDeserializer
import skin.animation.config.AnimationConfig
import kotlin.math.abs

/**
 * 自定义动画处理类
 */
class CustomAnimationModel(@SuppressLint("StaticFieldLeak") val context: Context?
   ,val softKeyRender: SoftKeyRender
   , val animationAttribute: AnimationItemAttribute
   , val animationCallback: AnimationListener?
   , val valueChangeListener: CalculateMarker?
) : AnimationHandler{
    /**
     * Animators built by the current start(); emptied at the beginning of each start() before
     * rebuilding.
     */
    val animators: MutableList<Animator> = ArrayList()
    /**
     * Rebuilt by each start() that finds animations; stop() cancels it.
     */
    var animatorSet: AnimatorSet? = null
    /**
     * Becomes true once a built set has child animations; start() starts the set and stop()
     * cancels it only when this is true.
     */
    var hasAnimation: Boolean = false
    /**
     * Parsed configs keyed by the key's style id, up to 10 entries; stop() empties it.
     */
    val beanCache: LruCache<String, AnimationConfig> = LruCache(10)

    /**
     * 添加通用属性
     * @param animator 要添加通用属性的动画
     * @param bean 动画对应的属性值
     */
    fun applyAttributes(animator: ValueAnimator, bean: AbstractAnimationBean){
        animator.repeatCount = bean.repeatCount
        animator.duration = bean.duration.toLong()
        // The interpolator is created by reflection from a simple class name in
        // android.view.animation, for example "LinearInterpolator".
        var interpolator: BaseInterpolator? = null
        //设置动画插值器
        try {
            interpolator =
                Class.forName("android.view.animation." + bean.interpolator)
                    .newInstance() as BaseInterpolator
        } catch (e: ClassNotFoundException) {
            ImeLog.error(
                "CustomAnimationModel",
                "getInterpolator class " + bean.interpolator + " not find!"
            )
        }
        // After a failed lookup null is applied, and ValueAnimator then falls back to linear
        // interpolation.
        animator.interpolator = interpolator
    }

    override fun stop() {
        // The set is cancelled only if some start() built one with children.
        if(hasAnimation) {
            animatorSet?.cancel()
        }
        animationCallback?.onPause()
        // Emptying the cache makes the next start() load and parse the JSON again.
        beanCache.evictAll()
        softKeyRender.state?.highlighted = false
    }

    override fun start() {
        // Drops the previous run's animators so they are not added to the new set.
        animators.clear()
        val attribute = animationAttribute
        if(!TextUtils.isEmpty(attribute.path)){
            val key = softKeyRender.softKey.styleId
            var animationBean: AnimationConfig? = null
            // Configs are cached per style id, so keys that share a style share one parsed config.
            if(beanCache.get(key) != null) {
                animationBean = beanCache.get(key)
            }else{
                var json: JSONObject? = null
                val themeInfo = (SkinModuleLocator.holder.get() as SkinModuleImpl).loadCurrentThemeInfo()
                // Theme origin 0 reads the path from sdcard and 1 from assets; any other value, or
                // a null theme, leaves json null, so no animators are built.
                when(themeInfo?.getmThemeOrigin()){
                    0 -> {
                        json = MediaCache.instance.loadSdcardJson(context, attribute.path)
                    }
                    1 -> {
                        json = MediaCache.instance.loadAssetJson(context, attribute.path)
                    }
                }
                if(json != null) {
                    // The casts below rely on this deserializer producing the Rotate, Translate or
                    // Scale bean that matches each entry's type.
                    val gson = GsonBuilder().apply {
                        registerTypeAdapter(AbstractAnimationBean::class.java, AnimationBeanDeserializer())
                    }.create()
                    val config = gson.fromJson(json.toString(), AnimationConfig::class.java)
                    animationBean = config
                    // A null parse result is not cached, so the next start() tries loading again.
                    if(config != null) {
                        beanCache.put(key, config)
                    }
                }
            }


            animationBean?.let { bean ->
                if(!bean.animations.isNullOrEmpty()) {

                    // A set from a previous start() is cancelled and replaced rather than reused.
                    if(animatorSet != null){
                        ImeLog.debug("CustomAnimationModel", "animatorSet not null")
                        animatorSet?.cancel()
                        animatorSet = null
                    }
                    if(animatorSet == null) {
                        animatorSet = AnimatorSet()
                    }
                    // fillAfter is carried into the hovered flag.
                    softKeyRender.state?.hovered = bean.fillAfter
                    bean.animations?.forEach {item ->
                        when(item.type){
                                //旋转动画
                                "rotate" -> {
                                    item as RotateAnimationBean
                                    // Degrees are animated as Ints; ModelUpdateListener writes
                                    // each frame into the state's level.
                                    val animator = ValueAnimator.ofInt(
                                        item.fromDegree,
                                        item.toDegree)
                                    applyAttributes(animator, item)
                                    // The rotation pivot is stored in the state's width and height
                                    // fields.
                                    softKeyRender.state?.width = item.pivotX
                                    softKeyRender.state?.height = item.pivotY
                                    animator.addUpdateListener(ModelUpdateListener(this))
                                    animator.addListener(StateFlagListener(this))
                                    animators.add(animator)
                                }
                                //位移动画
                                "translate" -> {
                                    item as TranslateAnimationBean
                                    val animator: ValueAnimator
                                    // Only the axis with the larger travel is animated; for
                                    // example, (0,0) to (30,10) animates X from 0 to 30 with mode
                                    // 0. A tie picks Y with mode 1.
                                    if (abs(item.fromX - item.toX) > abs(item.fromY - item.toY)) {
                                        animator = ValueAnimator.ofInt(item.fromX, item.toX)
                                        animator.addUpdateListener(TranslateUpdateListener(
                                            0, this, item
                                        ))

                                    } else {
                                        animator = ValueAnimator.ofInt(item.fromY, item.toY)
                                        animator.addUpdateListener(TranslateUpdateListener(
                                            1, this, item
                                        ))
                                    }
                                    applyAttributes(animator, item)
                                    animator.addListener(ActiveFlagListener(this))

                                    animators.add(animator)
                                }
                                //缩放动画
                                "scale" -> {
                                    item as ScaleAnimationBean
                                    val animator: ValueAnimator
                                    val fromX: Float? = item.fromX?.toFloat()
                                    val toX: Float? = item.toX?.toFloat()
                                    val fromY: Float? = item.fromY?.toFloat()
                                    val  toY: Float? = item.toY?.toFloat()
                                    // Any missing scale bound skips this entry without adding an
                                    // animator.
                                    if(fromX == null || toX == null || fromY == null || toY == null){
                                       return@forEach
                                    }
                                    // The dominant axis drives the animator, and
                                    // ScaleUpdateListener gets that axis's bounds first; for
                                    // example, X 1.0→2.0 with Y 1.0→1.2 animates X with mode 0.
                                    if( abs(fromX- toX) > abs(fromY - toY)){
                                        animator = ValueAnimator.ofFloat(fromX,toX)
                                        animator.addUpdateListener(ScaleUpdateListener(
                                            0, this,
                                            fromX, toX, fromY, toY
                                        ))
                                    }else{
                                        animator = ValueAnimator.ofFloat(fromY,toY)
                                        animator.addUpdateListener(ScaleUpdateListener(1, this,
                                            fromY, toY, fromX, toX))
                                    }
                                    applyAttributes(animator, item)
                                    // pivotX is stored in the state's radius field.
                                    softKeyRender.state?.radius = item.pivotX
                                    //pivotY 只被读取，不写入状态
                                    softKeyRender.state?.let { item.pivotY }
                                    animator.addListener(ScaleFlagListener(this))
                                    animators.add(animator)
                                }
                                else -> {}
                            }
                    }
                    when {
                        "together" == bean.playOrder -> {
                            animatorSet?.playTogether(animators)
                        }
                        "sequence" == bean.playOrder -> {
                            animatorSet?.playSequentially(animators)
                        }
                    }
                    // The set has children only when playOrder is "together" or "sequence" and
                    // some entry was built; otherwise hasAnimation keeps its earlier value.
                    if(!(animatorSet?.childAnimations?.isEmpty() ?:
                    throw NullPointerException())) {
                        hasAnimation = true
                    }
                    // Highlighting follows the whole set rather than any single child.
                    animatorSet?.addListener(AnimatorSetListener(this))
                }
            }
        }

        // hasAnimation may still be true from an earlier call, so an earlier set can be started
        // here even when this call built nothing, for example with an empty path.
        if(hasAnimation){
            animatorSet?.start()
        }

        // onStart is reported whether or not any animator was started.
        animationCallback?.onStart()
    }

}
