/*
 * Drives property animations on a given view from a JSON config. The constructor loads the config
 * for the attribute's path from assets or sdcard by theme origin and deserializes it with Gson. It
 * then turns each rotate, translate or scale entry into an ObjectAnimator and joins them in one
 * AnimatorSet, played together or in sequence. start() and stop() run or cancel that set and
 * notify the callback, but only when the set was built.
 */
package app.skin.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.BaseInterpolator
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.SkinModuleLocator
import app.ime.skin.script.AnimationListener
import app.skin.bootstrap.SkinModuleImpl
import app.util3.ImeLog
import com.google.gson.GsonBuilder
import com.google.gson.internal.Primitives
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.RotateAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.ScaleAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.TranslateAnimationBean
import media.cache.MediaCache
import org.json.JSONObject
import skin.animation.config.AnimationBeanDeserializer
import skin.animation.config.AnimationConfig
import java.lang.reflect.Type

class ViewAnimationModel(context: Context?, view: View, animationAttribute: AnimationItemAttribute, callback: AnimationListener?) :
    AnimationHandler {
    var callback: AnimationListener? = null
    var animatorSet: AnimatorSet? = null
    /**
     * Set only after a non-empty animation list produced the AnimatorSet.
     */
    var started = false
    val animators: MutableList<Animator> = ArrayList()
    /**
     * Parsed configs keyed by path; a hit skips loading and parsing.
     */
    val beanCache: MutableMap<String, AnimationConfig> = HashMap()

    init{
        this.callback = callback
        var animationConfig: AnimationConfig? = null
        var path = animationAttribute.path
        if(path != null && beanCache.containsKey(path)){
            animationConfig = beanCache[path]
        } else {
            val currentThemeInfo = (SkinModuleLocator.instance.get() as SkinModuleImpl).loadCurrentThemeInfo()
            // With an empty path or no theme info, animationConfig stays null and no animators are
            // built.
            if (!TextUtils.isEmpty(path) && currentThemeInfo != null) {
                var json: JSONObject? = null
                when (currentThemeInfo.getmThemeOrigin()) {
                    0 -> {
                        // 动画来自assets目录
                        json = MediaCache.instance.loadAssetJson(context, path)
                    }
                    1 -> {
                        // 动画来自sdcard目录
                        json = MediaCache.instance.loadSdcardJson(context, path)
                    }
                    else -> {
                    }
                }
                // JSON parser with a custom deserializer for the abstract animation beans
                val gsonBuilder = GsonBuilder()
                // The casts to rotate, translate and scale beans below need this deserializer to
                // return the matching subclass; otherwise they throw ClassCastException.
                gsonBuilder.registerTypeAdapter(AbstractAnimationBean::class.java, AnimationBeanDeserializer())
                val gson = gsonBuilder.create()
                val parsed: Any? = gson.fromJson(json.toString(), AnimationConfig::class.java as Type)
                // Primitives.wrap returns AnimationConfig itself, so this is a checked cast of the
                // parsed object.
                val customAnimationBean = Primitives.wrap(AnimationConfig::class.java).cast(parsed)
                beanCache.put(path, customAnimationBean)
                animationConfig = customAnimationBean
            }
        }

        animationConfig?.animations?.let {
            if(it.isNotEmpty()) {
                animatorSet = AnimatorSet()
                for (abstractBean in it) {
                    // Entries with any other type are skipped and add no animator.
                    when (abstractBean.type) {
                        "rotate" -> {
                            val rotateBean = abstractBean as RotateAnimationBean
                            val animator = ObjectAnimator.ofFloat(
                                view,
                                View.ROTATION,
                                rotateBean.fromDegree.toFloat(), rotateBean.toDegree.toFloat()
                            )
                            // Pivots are percentages of the view's current size, so width 200 with
                            // pivotX 50 gives 100; an unmeasured view has size 0, so the pivot is
                            // 0. The view has one pivot, so the last rotate or scale entry sets it
                            // for all of them.
                            view.pivotX =
                                (view.width * rotateBean.pivotX) / 100.toFloat()
                            view.pivotY =
                                (view.height * rotateBean.pivotY) / 100f
                            applyAttributes(animator, abstractBean)
                            animators.add(animator)
                        }
                        "translate" -> {
                            val translateBean = abstractBean as TranslateAnimationBean
                            // Translation values are pixel offsets from the view's laid-out
                            // position, and one animator moves both axes.
                            val holderX = PropertyValuesHolder.ofFloat(
                                View.TRANSLATION_X,
                                translateBean.fromX.toFloat(), translateBean.toX.toFloat()
                            )
                            val holderY = PropertyValuesHolder.ofFloat(
                                View.TRANSLATION_Y,
                                translateBean.fromY.toFloat(), translateBean.toY.toFloat()
                            )
                            val animator = ObjectAnimator.ofPropertyValuesHolder(
                                view,
                                holderX,
                                holderY
                            )
                            applyAttributes(animator, abstractBean)
                            animators.add(animator)
                        }
                        "scale" -> {
                            val scaleBean = abstractBean as ScaleAnimationBean
                            // A missing from or to value becomes 0f, which scales the view to
                            // nothing at that end.
                            val holderX = PropertyValuesHolder.ofFloat(
                                View.SCALE_X,
                                scaleBean.fromX?.toFloat() ?: 0f,
                                scaleBean.toX?.toFloat() ?: 0f
                            )
                            val holderY = PropertyValuesHolder.ofFloat(
                                View.SCALE_Y,
                                scaleBean.fromY?.toFloat() ?: 0f,
                                scaleBean.toY?.toFloat() ?: 0f
                            )
                            val animator = ObjectAnimator.ofPropertyValuesHolder(
                                view,
                                holderX,
                                holderY
                            )
                            view.pivotX =
                                (view.width * scaleBean.pivotX / 100.toFloat())
                            view.pivotY =
                                (view.height * scaleBean.pivotY / 100f)
                            applyAttributes(animator, abstractBean)
                            animators.add(animator)
                        }
                        else -> {
                        }
                    }
                }
                // Any other playOrder adds none of the animators to the set, so starting it plays
                // nothing.
                if ("together" == animationConfig?.playOrder) {
                    animatorSet?.playTogether(animators)
                } else if ("sequence" == animationConfig?.playOrder) {
                    animatorSet?.playSequentially(animators)
                }
                animatorSet?.addListener(AnimationStateListener())
                // started is set even when every entry had an unknown type.
                started = true
            }
        }
    }

    /**
     * Copies the repeat count and duration in milliseconds from the bean, then builds the
     * interpolator by reflection from its simple class name, so "AccelerateInterpolator" becomes
     * android.view.animation.AccelerateInterpolator.
     */
    fun applyAttributes(animator: ObjectAnimator, bean: AbstractAnimationBean) {
        animator?.run {
            repeatCount = bean.repeatCount
        }
        animator.duration = bean.duration.toLong()
        val interpolator = bean.interpolator

        var animationInterpolator: BaseInterpolator? = null
        try{
            val clz: Class<*> = Class.forName("android.view.animation.$interpolator")
            animationInterpolator = clz.newInstance() as BaseInterpolator
        } catch (e: ClassNotFoundException) {
            animationInterpolator = null
            ImeLog.error("ViewAnimationModel", "getInterpolator class $interpolator not find!")
        }
        // A null interpolator makes the animator fall back to linear timing.
        animator.interpolator = animationInterpolator
    }

    override fun stop() {
        if (started) {
            // Cancel stops every child animator, and the callback then receives a pause rather
            // than an end.
            animatorSet?.cancel()
            callback?.onPause()
        }
    }

    override fun start() {
        if (started) {
            // The set is started before the callback receives onStart.
            animatorSet?.start()
            callback?.onStart()
        }
    }

}
