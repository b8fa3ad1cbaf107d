/*
 * Draws a horizontally scrollable row of toolbar icons taken from a ToolbarModel and turns touches
 * and accessibility hover events on them into item clicks, cursor-swipe moves or scrolling.
 * updateLayout gives each ActionItem a slot and an icon rectangle, onDraw paints each icon for its
 * pressed or selected state, and findItemAt maps a touch back to an item using the same
 * rectangles. onTouchEvent keeps pressedItem, scrolling and the down and last-touch positions
 * across one gesture, then hands the release velocity to the Scroller, which computeScroll
 * advances frame by frame. This view sets the model's toolbar reference when attached and clears
 * it on detach or when the model is replaced.
 */
package com.vivo.ai.ime.ui.panel.view.toolbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.core.view.ViewCompat
import androidx.customview.widget.ExploreByTouchHelper

import app.util.TextUtil
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.ImeWrapperService
import app.ime.holder.PresentType
import app.ime.layout.ImeLayoutUtils
import app.ime.setting.KeyboardSettingLocator
import app.keyboard.layout.StyleDrawableBinder
import app.core.config.InputPresentManager
import app.ime.settings.KeyboardModeSettingImpl
import app.badge.input.BadgeManager
import app.handwriting.preview.SwipeCursorHandler
import app.ime.ui.panel.toolbar.accessibility.ItemListener
import app.ime.ui.panel.toolbar.accessibility.ToolbarAccessibilityHelper
import app.ime.ui.panel.toolbar.accessibility.ToolbarModel
import app.util3.DisplayUtils
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import com.vivo.ai.ime.ui.R

class ActionItemContainer(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Set by setModel only when the model has more than one item; while null, key and hover events
     * go through the default View handling.
     */
    @JvmField var accessHelper: ToolbarAccessibilityHelper? = null
    @JvmField var velocityTracker: VelocityTracker? = null
    /**
     * Last item announced during accessibility hover, so moving within the same item does not
     * announce again.
     */
    @JvmField var hoveredItem: ActionItem? = null
    /**
     * Item under the finger since ACTION_DOWN; drawn in its pressed look and cleared on release,
     * cancel, or when the finger moves off it before scrolling.
     */
    @JvmField var pressedItem: ActionItem? = null
    @JvmField var model: ToolbarModel? = null
    @JvmField var actionItemListener: ItemListener? = null
    @JvmField var pressMoveListener: SwipeCursorHandler? = null
    /**
     * Touches with y at or above this value, in view pixels, hit no item.
     */
    @JvmField var topClickMargin: Int = 0
    /**
     * Right edge of the last laid-out slot, including left padding; compared against viewWidth to
     * bound scrolling.
     */
    @JvmField var contentWidth: Int = 0
    @JvmField var viewWidth: Int = 0
    /**
     * Number of equal slots the available width is split into for items without a fractional
     * width; capped at 4.
     */
    @JvmField var showSize: Int = 4
    @JvmField val smallMargin: Int = DisplayUtils.dpToPx(context, 10.0f)
    @JvmField val largeMargin: Int = DisplayUtils.dpToPx(context, 20.0f)
    @JvmField var lastTouchX: Float = 0.0f
    /**
     * Reset to false on each ACTION_DOWN; once true, moves scroll the content and release starts a
     * fling instead of a click.
     */
    @JvmField var scrolling: Boolean = true
    /**
     * Release velocity in pixels per millisecond, halved.
     */
    @JvmField var flingSpeed: Int = 0
    @JvmField var downX: Float = 0.0f
    @JvmField var downY: Float = 0.0f
    @JvmField val viewContext: Context = context
    @JvmField val scroller: Scroller = Scroller(context, DecelerateInterpolator())

    /**
     * Layout of one toolbar entry: left and width give its slot along the scrollable content,
     * iconOffsetX places the icon inside that slot, and top is the icon's y in view coordinates;
     * selected picks the alternate drawable in onDraw.
     */
    class ActionItem {
        @JvmField var info: StyleDrawableBinder? = null
        @JvmField var left: Float = 0.0f
        @JvmField var width: Float = 0.0f
        @JvmField var iconOffsetX: Float = 0.0f
        @JvmField var top: Float = 0.0f
        @JvmField var iconWidth: Int = 0
        @JvmField var iconHeight: Int = 0
        @JvmField var selected: Boolean = false
    }

    /**
     * The new model gets its toolbar reference here only if the view is already attached;
     * otherwise onAttachedToWindow sets it. The layout is recomputed at once, which changes
     * nothing until the view has a non-zero size.
     */
    fun setModel(toolbarModel: ToolbarModel?) {
        val previousModel = this.model
        if (previousModel != null) {
            previousModel.toolbar = null
        }
        this.model = toolbarModel
        if (toolbarModel != null && isAttachedToWindow) {
            toolbarModel.toolbar = this
        }
        if (toolbarModel != null && toolbarModel.getItemCount() > 1) {
            val helper = ToolbarAccessibilityHelper(this)
            this.accessHelper = helper
            ViewCompat.setAccessibilityDelegate(this, helper)
        } else {
            this.accessHelper = null
            ViewCompat.setAccessibilityDelegate(this, null)
        }
        updateLayout()
    }

    fun setActionItemPressMoveListener(swipeCursorHandler: SwipeCursorHandler?) {
        this.pressMoveListener = swipeCursorHandler
    }

    fun setActionItemListener(itemListener: ItemListener?) {
        this.actionItemListener = itemListener
    }

    fun setTopClickMargin(margin: Int) {
        this.topClickMargin = margin
    }

    fun getModel(): ToolbarModel? {
        return this.model
    }

    fun getActionItemListener(): ItemListener? {
        return this.actionItemListener
    }

    fun getActionItemPressMoveListener(): SwipeCursorHandler? {
        return this.pressMoveListener
    }

    fun getShowSize(): Int {
        return this.showSize
    }

    /**
     * Returns without changing anything when there are no items, no ime wrapper or no measured
     * size, so it must run again from onSizeChanged. Each item with an alpha gets that fraction of
     * the available width; others get availableWidth / showSize. Example: 1000 px available and
     * six items without alpha give showSize 4, slots of 250 px and contentWidth paddingLeft +
     * 1500, so two items start off-screen.
     */
    fun updateLayout() {
        val toolbarModel = this.model
        if (toolbarModel == null || toolbarModel.getItemCount() == 0) {
            return
        }
        if (ImeWrapperService.imeWrapper == null) {
            return
        }
        val availableWidth = (width - paddingLeft - paddingRight).toFloat()
        val availableHeight = (height - paddingTop - paddingBottom).toFloat()
        if (availableWidth == 0.0f || availableHeight == 0.0f) {
            return
        }
        showSize = Math.min(4, toolbarModel.getItemCount())
        var nextLeft = paddingLeft.toFloat()
        for (index in 0 until toolbarModel.getItemCount()) {
            // Null items and items without info are skipped and take no space in the row.
            val item = toolbarModel.getItem(index) ?: continue
            val info = item.info ?: continue
            val alpha = info.alpha
            if (alpha != null) {
                item.width = alpha * availableWidth
            } else {
                item.width = availableWidth / showSize
            }
            item.left = nextLeft
            nextLeft = item.left + item.width
            // Every non-null drawable writes the same item fields, so with no explicit size the
            // last non-null drawable's intrinsic size wins; drawables without usable bounds also
            // get bounds matching the icon.
            for (drawable in arrayOf<Drawable?>(info.normalDrawable, info.themeDrawable, info.pressedDrawable)) {
                if (drawable != null) {
                    val size = info.size
                    // Both dimensions go through scaleCandidateHeight.
                    val intrinsicHeight = if (size == null) drawable.intrinsicHeight else size.height
                    val intrinsicWidth = if (size == null) drawable.intrinsicWidth else size.width
                    item.iconHeight = ImeLayoutUtils.scaleCandidateHeight(intrinsicHeight)
                    item.iconWidth = ImeLayoutUtils.scaleCandidateHeight(intrinsicWidth)
                    // A set iconColor is scaled and used as the icon's left inset in its slot, a
                    // set themeColor as its right inset; with neither the icon is centred, e.g. a
                    // 250 px slot and 60 px icon give offset 95.
                    val iconColor = info.iconColor
                    if (iconColor != null) {
                        item.iconOffsetX = ImeLayoutUtils.scaleKeyboardWidth(iconColor).toFloat()
                    } else {
                        val themeColor = info.themeColor
                        if (themeColor != null) {
                            item.iconOffsetX = (item.width - item.iconWidth) - ImeLayoutUtils.scaleKeyboardWidth(themeColor)
                        } else {
                            item.iconOffsetX = (item.width - item.iconWidth) / 2.0f
                        }
                    }
                    // Icons are centred vertically in the padded area; adding paddingTop puts top
                    // in view coordinates.
                    item.top = (availableHeight - item.iconHeight) / 2.0f + paddingTop
                    val bounds = drawable.bounds
                    if (bounds == null || bounds.width() < 1 || bounds.height() < 1) {
                        drawable.setBounds(0, 0, item.iconWidth, item.iconHeight)
                    }
                }
            }
        }
        this.contentWidth = nextLeft.toInt()
        // Scrolling resets to the start after each relayout, so a relayout while scrolled jumps
        // back to the first item.
        scrollTo(0, 0)
        invalidate()
    }

    /**
     * Invalidates even when updateLayout returned early.
     */
    fun refresh() {
        updateLayout()
        invalidate()
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // viewWidth excludes padding, while contentWidth starts from paddingLeft.
        this.viewWidth = w - paddingLeft - paddingRight
        updateLayout()
    }

    /**
     * Called during drawing; while the Scroller is running it moves the view to the next
     * horizontal position and invalidates to request another frame, until the animation finishes.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.currX, 0)
            invalidate()
        }
    }

    // Hit test on the icon area, widened horizontally by the large margin and vertically by the small one.
    fun findItemAt(touchX: Float, touchY: Float): ActionItem? {
        var found = -1
        // Only x is shifted by scrollX into content coordinates; item.top is already in view
        // coordinates, so y is used unchanged.
        val contentX = touchX + scrollX
        val toolbarModel = this.model
        if (toolbarModel != null && touchY > this.topClickMargin) {
            for (index in 0 until toolbarModel.getItemCount()) {
                val item = toolbarModel.getItem(index)
                if (item != null) {
                    val left = item.left + item.iconOffsetX
                    val horizontalMargin = this.largeMargin.toFloat()
                    val right = left + item.iconWidth + horizontalMargin
                    val top = item.top
                    val verticalMargin = this.smallMargin.toFloat()
                    val bottom = top + item.iconHeight + verticalMargin
                    // Example with margins of 20 and 10 px: left 100 and iconWidth 50 give hits
                    // for x in (80, 170); the first matching item in model order wins.
                    if (left - horizontalMargin < contentX && right > contentX && touchY > top - verticalMargin && touchY < bottom) {
                        found = index
                        break
                    }
                }
            }
        }
        if (found >= 0) {
            val currentModel = this.model
            if (currentModel != null) {
                return currentModel.getItem(found)
            }
        }
        return null
    }

    /**
     * With a helper present every key event goes to it and its result is returned, skipping the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val helper: ExploreByTouchHelper? = this.accessHelper
        if (helper != null) {
            return helper.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        // Without the helper (zero or one item) hover falls back to default dispatch; with it,
        // every hover event is consumed and true returned.
        val helper = this.accessHelper ?: return super.dispatchHoverEvent(event)
        // Hover enter announces the item description when an input present type is active,
        // otherwise the current keyboard input mode.
        if (event.action == 9) {
            val hovered = findItemAt(event.x, event.y)
            if (hovered != null) {
                this.hoveredItem = hovered
                if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() != PresentType.getTypeNone()) {
                    helper.toolbar.announceForAccessibility(helper.getItemDescription(hovered))
                } else {
                    helper.announceKeyboardMode((KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getInputMode())
                }
            }
        } else if (event.action == 7) {
            val hovered = findItemAt(event.x, event.y)
            if (hovered != null) {
                val lastHovered = this.hoveredItem
                if (lastHovered == null || lastHovered !== hovered) {
                    this.hoveredItem = hovered
                    helper.toolbar.announceForAccessibility(helper.getItemDescription(hovered))
                }
            }
        } else if (event.action == 10) {
            val accessibilityManager = KeyboardApp.requireInstance().getSystemService("accessibility") as AccessibilityManager
            val touchExploration = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
            TextUtil.logBool("getAccessibilityEnable ", touchExploration, "AccessibilityUtils")
            if (touchExploration) {
                this.hoveredItem = null
                val hovered = findItemAt(event.x, event.y)
                val itemListener = this.actionItemListener
                if (hovered != null && itemListener != null) {
                    val info = hovered.info!!
                    val actionInfo = info.actionInfo
                    if (actionInfo != null && actionInfo.type != 1001) {
                        itemListener.onItemClick(info)
                    }
                }
            }
        }
        return true
    }

    /**
     * Items are drawn in model order, stopping at the first null item. The pressed item uses
     * themeDrawable, otherwise a selected item uses pressedDrawable, and normalDrawable is the
     * fallback in both cases.
     */
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(0.0f, 0.0f)
        val toolbarModel = this.model
        if (toolbarModel != null && toolbarModel.getItemCount() != 0) {
            for (index in 0 until toolbarModel.getItemCount()) {
                val item = toolbarModel.getItem(index) ?: break
                val pressed = this.pressedItem === item
                val info = item.info
                if (info != null && ImeWrapperService.imeWrapper != null) {
                    var drawable: Drawable? = info.normalDrawable
                    if (pressed) {
                        val themeDrawable = info.themeDrawable
                        if (themeDrawable != null) {
                            drawable = themeDrawable
                        }
                    } else if (item.selected) {
                        val pressedDrawable = info.pressedDrawable
                        if (pressedDrawable != null) {
                            drawable = pressedDrawable
                        }
                    }
                    if (drawable != null) {
                        canvas.save()
                        // The icon origin is the slot's left plus iconOffsetX; the scroll offset
                        // applies through the canvas, so scrollX is not added here.
                        canvas.translate(item.left + item.iconOffsetX, item.top)
                        drawable.setBounds(0, 0, item.iconWidth, item.iconHeight)
                        drawable.draw(canvas)
                        canvas.restore()
                        // For the settings action a red dot is drawn centred on the icon's
                        // top-right corner, shifted left by half the scaled badge size; the width
                        // here comes from the drawable's intrinsic width, not item.iconWidth.
                        if (info.actionInfo == ActionInfoType.TOOL_BAR_SETTING && BadgeManager.shouldShowSkinBadge(1)) {
                            val iconWidth = ImeLayoutUtils.scaleCandidateHeight(drawable.intrinsicWidth)
                            val redDot = viewContext.getDrawable(R.drawable.ic_red_dot)
                            if (redDot != null) {
                                val badgeSize = ImeLayoutUtils.scaleCandidateHeight(viewContext.resources.getDimensionPixelSize(R.dimen.badge_size))
                                canvas.save()
                                canvas.translate(item.left + item.iconOffsetX + iconWidth - badgeSize / 2.0f, item.top)
                                redDot.setBounds(0, 0, badgeSize, badgeSize)
                                redDot.draw(canvas)
                                canvas.restore()
                            }
                        }
                    }
                }
            }
        }
        canvas.restore()
    }

    /**
     * computeCurrentVelocity(1) gives pixels per millisecond; a negative x velocity means the
     * finger moved left. Returns 0 when no tracker exists.
     */
    private fun getScrollVelocity(): Float {
        val velocityTracker = this.velocityTracker ?: return 0.0f
        velocityTracker.computeCurrentVelocity(1)
        return velocityTracker.xVelocity
    }

    /**
     * Always returns true, so the view keeps receiving the whole gesture. The velocity tracker is
     * created lazily, cleared on each ACTION_DOWN and fed every event; onDetachedFromWindow
     * recycles it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val action = event.action
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain()
        }
        if (action == 0) {
            this.velocityTracker!!.clear()
        }
        this.velocityTracker!!.addMovement(event)
        if (action == 0) {
            ImeLog.info("ActionItemContainer", "touch  down")
            this.downX = x
            this.downY = y
            this.lastTouchX = x
            this.scrolling = false
            // The item under the down point becomes pressed, or null if none, and is redrawn
            // pressed.
            val touchedItem = findItemAt(x, y)
            if (touchedItem !== this.pressedItem) {
                this.pressedItem = touchedItem
            }
            invalidate()
        } else if (action == 1 || action == 3) {
            ImeLog.info("ActionItemContainer", "touch  up")
            val actionItem = this.pressedItem
            val pressedInfo = if (actionItem == null) null else actionItem.info!!
            // An enabled pressed item ends the gesture here without a click; for the move-cursor
            // action it also clears the swipe handler's swiping flag.
            if (pressedInfo != null && pressedInfo.enabled) {
                val swipeCursorHandler = this.pressMoveListener
                if (swipeCursorHandler != null && pressedInfo.actionInfo == ActionInfoType.TOOL_BAR_MOVE_CURSOR) {
                    swipeCursorHandler.swiping = false
                }
            } else if (this.scrolling) {
                // Fling over 350 ms, clamped to the content edges; without velocity, snap back into range.
                this.flingSpeed = getScrollVelocity().toInt() / 2
                // Truncating before halving means speeds below 2 px/ms give flingSpeed 0 and fall
                // to the snap-back cases. Example: finger moving left at -4 px/ms gives flingSpeed
                // -2 and distance 700; with contentWidth 1500, viewWidth 1000 and scrollX 200 only
                // 300 remain, so it scrolls 300 px over 150 ms.
                val distance = -this.flingSpeed * 350
                val startX = scrollX
                val startY = scrollY
                // Content narrower than the view always scrolls back to 0.
                if (this.contentWidth < this.viewWidth) {
                    this.scroller.startScroll(startX, startY, -startX, 0, 350)
                } else if (this.flingSpeed < 0) {
                    val min = Math.min(distance, this.contentWidth - startX - this.viewWidth)
                    val duration = if (this.contentWidth - startX - this.viewWidth > 0) Math.abs(min / this.flingSpeed) else 350
                    this.scroller.startScroll(startX, startY, min, 0, duration)
                } else if (this.flingSpeed > 0) {
                    // A rightward fling is clamped at scroll position 0, e.g. flingSpeed 2 and
                    // scrollX 200 scroll -200 over 100 ms.
                    val max = Math.max(distance, -startX)
                    val duration = if (startX > 0) Math.abs(max / this.flingSpeed) else 350
                    this.scroller.startScroll(startX, startY, max, 0, duration)
                } else if (startX < 0) {
                    this.scroller.startScroll(startX, startY, -startX, 0, 350)
                } else {
                    val overflow = this.contentWidth - startX - this.viewWidth
                    if (overflow < 0) {
                        this.scroller.startScroll(startX, startY, overflow, 0, 350)
                    }
                }
            } else {
                // A click needs ACTION_UP over the same item pressed at down, and an actionInfo on
                // that item.
                val releasedItem = findItemAt(x, y)
                if (action == 1 && releasedItem === this.pressedItem && releasedItem != null) {
                    val itemListener = this.actionItemListener
                    if (itemListener != null) {
                        val info = releasedItem.info!!
                        if (info.actionInfo != null) {
                            itemListener.onItemClick(info)
                        }
                    }
                }
            }
            // The press always ends with the gesture.
            this.pressedItem = null
            invalidate()
        } else if (action == 2) {
            // An enabled pressed item takes over the move: the move-cursor action forwards the
            // down point and current point to the swipe handler, and the content never scrolls.
            val actionItem = this.pressedItem
            if (actionItem != null) {
                val pressedInfo = actionItem.info!!
                if (pressedInfo.enabled) {
                    val swipeCursorHandler = this.pressMoveListener
                    if (swipeCursorHandler != null && pressedInfo.actionInfo == ActionInfoType.TOOL_BAR_MOVE_CURSOR) {
                        swipeCursorHandler.onMove(this.downX, this.downY, event.x, event.y)
                    }
                    return true
                }
            }
            // Before scrolling starts, leaving the pressed item drops the press; scrolling begins
            // once the value computed from the deltas passes 20 and the content is wider than the
            // view.
            if (!this.scrolling) {
                if (findItemAt(x, y) !== this.pressedItem) {
                    this.pressedItem = null
                }
                val deltaX = event.x - this.downX
                val deltaXSquared = (event.x - this.downX) * deltaX
                val deltaY = event.y - this.downY
                if (Math.sqrt(TextUtil.mapRange(event.y, this.downY, deltaY, deltaXSquared).toDouble()) > 20.0 && this.contentWidth > width) {
                    this.scrolling = true
                }
                return true
            }
            // While scrolling, content moves opposite to the finger's x change since the last
            // event; nothing is clamped here, and release brings it back into range.
            scrollBy((this.lastTouchX - x).toInt(), 0)
            this.lastTouchX = x
            invalidate()
        } else {
            // Any other action clears the press without invalidating.
            this.pressedItem = null
        }
        return true
    }

    /**
     * Restores the model's back-reference that onDetachedFromWindow clears.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val toolbarModel = this.model
        if (toolbarModel != null) {
            toolbarModel.toolbar = this
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.velocityTracker?.recycle()
        this.velocityTracker = null
        val toolbarModel = this.model
        if (toolbarModel != null) {
            toolbarModel.toolbar = null
        }
    }

    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val helper: ExploreByTouchHelper? = this.accessHelper
        // The helper clears the focused virtual item and moves focus on gain.
        helper?.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    /**
     * Requires a model and throws without one; updates only the first item whose info has the
     * given action type, and redraws only if its state changed.
     */
    fun setItemSelected(actionInfoType: ActionInfoType, selected: Boolean) {
        val toolbarModel = this.model!!
        var index = 0
        while (index < toolbarModel.getItemCount()) {
            val item = toolbarModel.getItem(index)
            if (item == null || actionInfoType != item.info!!.actionInfo) {
                index++
                continue
            }
            if (item.selected != selected) {
                item.selected = selected
                invalidate()
            }
            break
        }
    }

    /**
     * Requires a model; deselects every item and invalidates once if any changed.
     */
    fun clearSelection() {
        val toolbarModel = this.model!!
        var changed = false
        for (index in 0 until toolbarModel.getItemCount()) {
            val item = toolbarModel.getItem(index)
            if (item != null && item.selected) {
                item.selected = false
                changed = true
            }
        }
        if (changed) {
            invalidate()
        }
    }
}
