/*
 * A skinned key view that draws itself through an attached SoftKeyRender and gives press feedback
 * from touch events. setRender links the render and the view in both directions and syncs the
 * key's bounds to the view size, and onSizeChanged repeats that sync. On press, the view plays a
 * sound, marks the render state checked and starts the skin's down animation. It also places
 * bubble animations at the key's centre when key animation is allowed for the key code. On
 * release, it clears the checked state and plays the up animation. onDraw pushes the highlight,
 * selection and alpha into the render state before the render paints.
 */
package com.vivo.ai.ime.ui.skin.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import app.animation.AnimationManager
import app.ime.base.KeyboardApp
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeViewAnimationService
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.ime.skin.script.AnimationListener
import app.keyboard.icon.SoftKeyRender
import app.keyboard.layout.SoftKeyStyle
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.softkey.delay.SoftKeyStartHelper
import app.util3.DisplayUtils
import app.util3.NightModeUtils

open class SoftKeyView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinImageView(context, attrs, defStyleAttr), AnimationListener {

    /**
     * Copied into the render state as its selected flag on every draw.
     */
    var showRaidus = false
    /**
     * Mirrored into the render state's styled flag in onDraw.
     */
    var showHighlight = false
    private var render: SoftKeyRender? = null
    /**
     * Stored so that the animation lookups can build styles from the context this view was built
     * with.
     */
    private var context: Context? = null
    open var mPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Filled by refreshDimens from the screen height in pixels, and subtracted when placing bubble
     * animations.
     */
    private var navBarHeight = 0 // 屏幕高度
    private var baseY = 0
    /**
     * Holds the key's window position from the last press. It is reset to null whenever the render
     * or the key bounds are reset, and the bubble code runs only while it is set.
     */
    private var locationInWindow: IntArray? = null

    fun getMRender(): SoftKeyRender? {
        return render
    }
    fun setMRender(render: SoftKeyRender?) {
        this.render = render
    }


    init {
        this.context = context
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(this, 0)
        }
    }

    /**
     * Called just before each bubble is placed, so the values match the current screen and
     * animation area. The animation service must hold an AnimationManager.
     */
    fun refreshDimens() {
        navBarHeight = DisplayUtils.getScreenHeightPx(context)
        DisplayUtils.getScreenWidthPx(context)
        val animationManager: AnimationManager =
            ImeViewAnimationService.imeViewAnimation as AnimationManager
        baseY = animationManager.animationHeight
    }

    /**
     * Does nothing until both the context and the render exist. It looks up the skin style for the
     * key's styleId and starts that style's up animation, if any. This view is both the target and
     * the listener, and the animation is tagged with the same styleId.
     */
    fun playUpAnimation() {
        if (context != null && render != null) {
            val style = ViewStyleFactory.getFactory().createStyleForContext(context!!)
            val styleId = render?.softKey?.styleId
            val request = (style as ComponentFactory).createLoader(styleId!!) as StyleRequest?
            val animationAttribute = request!!.animationAttribute
            if (animationAttribute != null && animationAttribute.upAnimation != null) {
                val animation = animationAttribute.upAnimation
                animation.mStyleId = render?.softKey?.styleId
                val skinModule = SkinModuleLocator.getSkinModule()
                (skinModule as SkinModuleImpl).startViewAnimation(
                    context!!, this, animationAttribute.upAnimation, this
                )
            }
        }
    }

    /**
     * Returns the KeyInfo key code only when the render is a SoftKeyStyle whose key is a KeyInfo.
     * Every other case yields 0, which onDraw scales like the bottom toolbar.
     */
    fun getKeyCode(): Int {
        render?.let {
            if (it is SoftKeyStyle) {
                if ((it.softKey) != null && it.softKey is KeyInfo) {
                    val keyInfo = it.softKey as KeyInfo
                    if (keyInfo != null)
                        return keyInfo.keyCode
                }
            }
        }
        return 0
    }


    /**
     * Keeps the key's bounds equal to the view's own box, from (0, 0) to (width, height). The
     * style is rebound only when the bounds differ. For example, a key at left 12, or with a stale
     * height of 80 in a 96 px view, is reset and rebound. The cached window location is always
     * dropped.
     */
    fun updateRenderSize() {
        val render = render
        if (render is SoftKeyStyle) {
            locationInWindow = null
            val key = render.softKey
            var update = false
            // The position, the height and then the width are checked in turn, and any single
            // mismatch triggers the update.
            if (key.left != 0 || key.top != 0) {
                update = true
            } else if (key.height != getHeight()) {
                update = true
            } else if (key.width != getWidth()) {
                update = true
            }

            if (update) {
                key.left = 0
                key.top = 0
                key.right = getWidth()
                key.bottom = getHeight()

                // The style is built from the application instance, so this path does not depend
                // on the view's stored context.
                val style = ViewStyleFactory.getFactory().createStyleForContext(
                    KeyboardApp.requireInstance()
                )
                ((style as ComponentFactory).createLoader(render) as StyleRequest).bindTo(render)
            }
        }
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        render?.let {
            if (render!!.state != null) {
                // A change in highlight flips styled and marks the state dirty. An unchanged value
                // leaves dirty as it was.
                if (showHighlight != render!!.state!!.styled) {
                    render!!.state!!.styled = showHighlight
                    render!!.state!!.dirty = true
                }
            }
        }

        render?.state?.setSelected(showRaidus)

        // these key codes are scaled like the top toolbar, all others like the bottom one
        val alpha = if (getKeyCode() == -12 || getKeyCode() == -29 || getKeyCode() == -24) {
            ImeLayoutUtils.scaleTopToolbar(100)
        } else {
            ImeLayoutUtils.scaleBottomToolbar(100)
        }
        // The scaled value of 100 becomes a factor. For example, scaling to 85 gives an alpha of
        // 0.85.
        val alphaRate = alpha * 1.0F / 100
        render?.state?.setAlpha(alphaRate)

        // The front image is painted first and the render's main drawing follows, both over what
        // ImageView drew from its own drawable.
        render?.let {
            val paint = mPaint
            render!!.drawFrontImage(canvas, paint)
            render!!.draw(canvas,paint)
        }
    }

    override fun onSizeChanged(
        width: Int, height: Int, oldWidth: Int, oldHeight: Int
    ) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Resyncs the key bounds whenever layout gives the view a new size.
        updateRenderSize()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The base handler runs first on every event, so the standard click handling still happens
        // whatever this method returns.
        super.onTouchEvent(event)
        // A disabled key gets no press feedback. If it is still checked on ACTION_UP, it is
        // unchecked and plays the up animation. The return value reports whether the view is
        // clickable.
        if (!isEnabled()) {
            var clickable = isClickable || isLongClickable || isContextClickable
            render?.state?.let {
                if (it.checked && event.action == MotionEvent.ACTION_UP) {
                    render?.state?.setChecked(false)
                    invalidate()
                    playUpAnimation()
                }
            }
            return clickable
        }

        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (render != null) {
                    // The sound and the skin reset use a style built for this view. The animation
                    // lookups below use one built from the stored context and the key's styleId.
                    val style = ViewStyleFactory.getFactory().createStyleForView(this)
                    val request = (style as ComponentFactory).createLoader(render!!) as StyleRequest?
                    request!!.playSound()
                    request.resetSkin()
                }
                render?.state?.setChecked(true)
                invalidate()

                // The window position is captured on every press, before the bubble placement that
                // needs it.
                var locationInWindow = IntArray(2)
                this.locationInWindow = locationInWindow
                getLocationInWindow(locationInWindow)
                if (context != null && render != null) {
                    val style = ViewStyleFactory.getFactory().createStyleForContext(context!!)
                    val styleId = render?.softKey?.styleId
                    val request = (style as ComponentFactory).createLoader(styleId!!) as StyleRequest?
                    val animationAttribute = request!!.animationAttribute
                    if (animationAttribute != null && animationAttribute.downAnimation != null) {
                        val animation = animationAttribute.downAnimation
                        animation.mStyleId = render?.softKey?.styleId
                        val skinModule = SkinModuleLocator.getSkinModule()
                        (skinModule as SkinModuleImpl).startViewAnimation(
                            context!!, this, animationAttribute.downAnimation, this
                        )
                    }
                }
                if (context != null && render != null) {
                    val skinModule = SkinModuleLocator.getSkinModule()
                    // Bubbles run only for key codes the skin module allows. A null key code is
                    // passed on when the render has no key.
                    if ((skinModule as SkinModuleImpl).isKeyAnimationEnabled(
                            (render as SoftKeyStyle?)?.softKey?.let {
                                (it as KeyInfo)?.keyCode
                            }
                        )
                    ) {
                        val style = ViewStyleFactory.getFactory().createStyleForContext(context!!)
                        val styleId = render?.softKey?.styleId
                        val request = (style as ComponentFactory).createLoader(styleId!!) as StyleRequest?
                        val animationAttribute = request!!.animationAttribute
                        if (animationAttribute != null) {
                            val bubbleAnimation = animationAttribute.bubbleAnimation
                            if (this.locationInWindow != null && bubbleAnimation != null) {
                                refreshDimens()
                                // The bubble centre is x = window x + half the width and y = baseY
                                // − navBarHeight + window y + half the height. For example, a
                                // window x of 300 and a width of 80 give x 340. A baseY of 600, a
                                // navBarHeight of 2400, a window y of 1900 and a height of 100
                                // give y 150.
                                bubbleAnimation.setX(((this.locationInWindow as IntArray)[0] + (getWidth() / 2)))
                                bubbleAnimation.setY((((baseY - navBarHeight) + (this.locationInWindow as IntArray)[1]) + (getHeight() / 2)))
                                val animationManager = ImeViewAnimationService.imeViewAnimation as AnimationManager
                                animationManager.showAnimation("bubble", bubbleAnimation)

                            }

                            // The background bubble uses the same centre and is checked on its
                            // own, so either bubble can show without the other.
                            val bubbleBgAnimation = animationAttribute.bubbleBgAnimation
                            if (this.locationInWindow != null && bubbleBgAnimation != null) {
                                refreshDimens()
                                bubbleBgAnimation.setX(((this.locationInWindow as IntArray)[0] + (getWidth() / 2)))
                                bubbleBgAnimation.setY((((baseY - navBarHeight) + (this.locationInWindow as IntArray)[1]) + (getHeight() / 2)))
                                val animationManagerBg = ImeViewAnimationService.imeViewAnimation as AnimationManager
                                animationManagerBg.showAnimation("bubble_bg", bubbleBgAnimation)
                            }
                        }
                    }
                }
                // Both start events are sent on every press, after the feedback above.
                SoftKeyStartHelper.onStartEvent("buttonStill")
                SoftKeyStartHelper.onStartEvent("buttonPress")
                return true
            }

            // Moves are consumed without changing the state, so sliding off the key keeps it
            // checked until UP or another action.
            MotionEvent.ACTION_MOVE ->
                return true

            MotionEvent.ACTION_UP -> {
                // onRelease runs before the checked state clears, so a subclass still sees the key
                // as pressed.
                onRelease()
                render?.state?.setChecked(false)
                invalidate()
                playUpAnimation()
                return true
            }

            else -> {
                // Cancel and any other action clear the checked state without onRelease or the up
                // animation, and still return true.
                render?.state?.setChecked(false)
                invalidate()
            }
        }
        return true
    }

    /**
     * A hook for subclasses, called on ACTION_UP while the key is enabled. It does nothing here.
     */
    open fun onRelease() {

    }
    /**
     * These AnimationListener callbacks receive events from the animations started with this view
     * as the listener. None of them react.
     */
    override fun onUpdate(msg: String) {
    }

    override fun onStart() {
    }

    override fun onPause() {
    }

    override fun onEnd() {
    }

    override fun onCancel() {
    }

    /**
     * Unlinks the old render from this view before linking the new one. A state still marked
     * attached is reset to unattached and dirty so that it is restyled. The bounds are then
     * synced, which may rebind the style.
     */
    open fun setRender(render: SoftKeyRender) {
        this.render?.imageView = null
        this.render = render
        this.render?.imageView = this
        this.render?.state?.let {
            if (it.attached) {
                it.attached = false
                it.dirty = true
            }
        }

        this.locationInWindow = null

        updateRenderSize()
    }
}
