/*
 * Manages up to four animation layers stacked inside the input panel's parent view: a background
 * layer, a bubble background layer, a bubble layer and a whole-keyboard top layer. init must run
 * first, because it locates the container, sets the initialized flag and queues a
 * KeyboardAnimationTask. Later show calls post StyleAnimationTask runnables to the container, so
 * views are created and inserted on the container's message queue rather than inline. The tasks
 * write the layer views back into this object's public fields, which refreshAnimationHeight
 * resizes and removeAnimation clears, and every layer is sized by animationHeight from the current
 * keyboard config.
 */
package app.animation

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.calendar.lunar.ImeUtils
import app.component.attribute.AnimationAttribute
import app.component.attribute.AnimationItemAttribute
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.ime.holder.ImeViewAnimationService
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactory
import app.ime.skin.StyleLoader
import app.skin.style.StyleRequest
import app.util3.ImeLog
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * 动画管理：目前动画层级分：背景层、气泡背景层、键盘层、气泡层
 *
 */
@ServiceAnno(ImeViewAnimationService::class, singleTon = true)
class AnimationManager : ImeViewAnimationService {
    var context: Context? = null
    var container: ViewGroup? = null                //容器
    var backgroundView //背景view
            : JoviAnimationView? = null
    var bubbleBgView //气泡背景
            : JoviAnimationView? = null
    var topView //整个键盘层
            : JoviAnimationView? = null
    var bubbleView //气泡层
            : JoviAnimationView? = null
    /**
     * Set only once init finds the service running and a container. showTopAnimation,
     * showAnimation and refreshAnimationHeight do nothing until then, while removeAnimation does
     * not check it.
     */
    private var initialized = false

    /**
     * 初始化动画容器，包含几个动画
     */
    override fun init(context: Context) {
        this.context = context
        // Returning here leaves initialized false, so every guarded call stays a no-op until a
        // later init succeeds.
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }
        val imeWrapperView = ImeWrapperService.imeWrapper
        container =
            (imeWrapperView as ImeViewImpl?)?.panelViewParent
        if (this.context == null || container == null) {
            return
        }
        // The flag is set before the style attribute is read, so it stays true even when the skin
        // defines no animation.
        initialized = true
        ImeLog.d(ImeViewAnimationService.animationName, "initAnimation")
        val attribute: AnimationAttribute? = (ViewStyleFactory.getInstance()
            .createStyleForContext(
                this.context!!
            )
            .createLoader("KEY_Main_Keyboard") as StyleLoader)
            .animationAttribute
        if (attribute != null) {
            // Posted rather than run directly, so the background layer is built later on the
            // container's message queue, not inside init.
            container?.post(KeyboardAnimationTask(this@AnimationManager, attribute))
        }
    }

    /**
     * 显示键盘层动画
     */
    fun showTopAnimation() {
        if (!initialized) {
            return
        }
        // The attribute is reloaded from the style loader on every call instead of being kept from
        // init.
        val attribute: AnimationAttribute? = (ViewStyleFactory.getInstance()
            .createStyleForContext(
                context!!
            )
            .createLoader("KEY_Main_Keyboard") as StyleLoader)
            .animationAttribute
        if (attribute != null && attribute.topAnimation != null) {
            showAnimation(
                "top", attribute
                    .topAnimation
            )
        }
    }

    /**
     * 显示动画
     *
     * @param type      动画类型
     * @param attribute 动画属性
     */
    override fun showAnimation(type: String, attribute: AnimationItemAttribute) {
        if (!initialized) {
            return
        }
        container?.post(
            StyleAnimationTask(
                this@AnimationManager,
                type,
                attribute
            )
        )
    }

    /**
     * Read fresh from ImeViewManager on every access, so a layer gets the content height of the
     * config in effect at that moment.
     */
    val animationHeight: Int
        get() {
            val mImeViewManager = ImeViewManagerLocator.getService() as ImeViewManager
            val config = mImeViewManager.currentConfig
            return config.contentHeight
        }

    /**
     * 创建view布局参数：高度与键盘内容一致，底部对齐
     */
    fun createLayoutParams(): RelativeLayout.LayoutParams {
        val height = animationHeight
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        // Pins each layer to the container's bottom edge, so a layer shorter than the container
        // covers only its lower part.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        return params
    }

    /**
     * 刷新动画高度，与键盘容器高度一致
     *
     * @param height 高度
     */
    override fun refreshAnimationHeight(height: Int) {
        if (!initialized) {
            return
        }
        ImeLog.d(ImeViewAnimationService.animationName, "refreshAnimationHeight $height")
        // The height argument is only logged. Every existing layer is set to animationHeight
        // instead, and null layers are skipped.
        val contentHeight = animationHeight
        if (backgroundView != null) {
            ImeUtils.setLayoutHeight(backgroundView, contentHeight)
        }
        if (bubbleView != null) {
            ImeUtils.setLayoutHeight(bubbleView, contentHeight)
        }
        if (bubbleBgView != null) {
            ImeUtils.setLayoutHeight(bubbleBgView, contentHeight)
        }
        if (topView != null) {
            ImeUtils.setLayoutHeight(topView, contentHeight)
        }
    }

    /**
     * 移除动画
     *
     * @param type 类型
     */
    override fun removeAnimation(type: String?) {
        // A null type clears both bubble layers, while "bubble" and "bubble_bg" clear one each,
        // and any other type, including "top", is ignored. Clearing empties the layer's children
        // and drops the field, so the next showAnimation of that type builds a new view.
        if (type == null) {
            if (bubbleView != null) {
                bubbleView?.removeAllViews()
            }
            if (bubbleBgView != null) {
                bubbleBgView?.removeAllViews()
            }
            bubbleView = null
            bubbleBgView = null
        } else {
            when (type) {
                "bubble" -> {
                    if (bubbleView != null) {
                        bubbleView?.removeAllViews()
                    }
                    bubbleView = null
                }
                "bubble_bg" -> {
                    if (bubbleBgView != null) {
                        bubbleBgView?.removeAllViews()
                    }
                    bubbleBgView = null
                }
            }
        }
    }
}
