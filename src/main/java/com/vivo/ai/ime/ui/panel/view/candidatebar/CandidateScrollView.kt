/*
 * Shows the candidate words of a CandidateBarModel as one horizontally scrolling row.
 * calculateCandidateRects measures each word into a CandidateRect (left, width) through
 * CandidateMeasurer. prepareDrawCache binds only a window of indices around the visible range to
 * pooled item views, which are placed with translationX while the view's own scrollX moves the
 * row. Touch drags scroll with scrollBy and end in Scroller flings that snap to candidate edges;
 * keyboard navigation goes through scrollSelectBy and scrollRowBy, which record forward scroll
 * deltas on a stack so they can be undone. selectedShowIndex is the highlighted candidate, and
 * selectIndex rebinds the affected holders and reports changes to the model. updateCandidates must
 * run after the model's list changes, because it clears all cached geometry, holders and ranges
 * before rebuilding them.
 */
package com.vivo.ai.ime.ui.panel.view.candidatebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import android.widget.TextView
import app.ime.base.KeyboardApp
import app.ime.holder.CandidateBarModel
import app.ime.holder.ImeNavService
import app.ime.holder.KeyboardType
import app.ime.holder.PresentType
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ValueParser
import style.common.CommonStyleUtil
import app.ime.candidatebar.action.GenericViewHolder
import app.ime.candidatebar.action.ScrollMessageHandler
import app.core.config.InputPresentManager
import ime.view.manager.ImeViewManager
import app.core.config.ImeViewImpl
import app.ime.settings.SettingsServiceImpl
import app.skin.bootstrap.SkinModuleImpl
import app.calendar.lunar.ImeUtils
import app.util3.AppConfig
import app.util3.DisplayUtils
import app.util3.EmojiUtils
import app.util3.ImeLog
import app.util3.TraceUtil
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.vcodeless.PluginAgent
import java.util.Stack
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class CandidateScrollView(context: Context, attrs: AttributeSet) : SkinFrameLayout(context, attrs) {

    companion object {
        /**
         * Shared empty list used as candidateWords when the model has no csList; candidateWords is
         * always replaced, never added to.
         */
        private val EMPTY_WORDS = ArrayList<WordInfo>()

        /**
         * Incremented once in every CandViewHolder init, so it counts holders created by all
         * instances of this view.
         */
        private val holderCounter = AtomicInteger(0)
    }

    /**
     * 20 dp in pixels. A horizontal move beyond this from downX ends the pending tap, and after a
     * long press the release still selects only within twice this distance.
     */
    private val touchSlop = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 20f)

    private var extraRightWidth: Int = 0
    /**
     * Index under the finger at ACTION_DOWN, or -1; resetTouchState sets it back to -1.
     */
    var pressedIndex: Int = -1
    /**
     * What code is posted to mHandler with the long-press timeout on down, and removed when a drag
     * starts or the touch is released.
     */
    val longPressMessage: Int = 1
    private val holderPool: HolderPool

    /**
     * Ring buffer of the last five drag deltas (lastX - x, positive while the row scrolls
     * forward); onScrollChanged sums it to learn the recent scroll direction.
     */
    private var scrollDeltaWindow = arrayOf(0, 0, 0, 0, 0)
    private var velocityWindowIndex: Int = 0

    private val measurer: CandidateMeasurer

    /**
     * Inclusive [first, last] candidate indices on screen, written by prepareDrawCache from
     * computeVisibleRange.
     */
    var visibleRange: Array<Int> = arrayOf(0, 0)
    /**
     * positionCache..positionCacheEnd is the index window currently bound to holders; while the
     * visible range stays inside it, prepareDrawCache does not rebind. updateCandidates sets it to
     * 0..-1 to force a rebind.
     */
    private var positionCache: Int = 0
    private var positionCacheEnd: Int = 0

    /**
     * Horizontal geometry per candidate, index-aligned with candidateWords; it only holds the
     * rects calculateCandidateRects has reached so far.
     */
    private val candRects: Vector<CandidateRect>
    /**
     * Right edge of the last computed rect; each rect adds its width plus a 1 px gap, so two rects
     * of 80 and 60 give 142.
     */
    private var totalContentWidth: Int = 0
    /**
     * Bar width minus both paddings and extraRightWidth, recomputed in updateCandidates.
     */
    private var viewValidWidth: Int = 0
    private var firstItemWidth: Int = 0
    /**
     * Scroll position the latest Scroller animation or jump is meant to end at.
     */
    private var targetScrollX: Int = 0

    private val scroller: Scroller
    /**
     * Duration in ms of the Scroller animations, also used as the time factor when a fling
     * velocity is turned into a distance.
     */
    private val scrollDuration: Int = 350

    private var candidateWords = EMPTY_WORDS
    /**
     * Highlighted candidate, drawn with textColorPressed; -1 means none and the release tap then
     * commits nothing.
     */
    private var selectedShowIndex: Int = 0
    /**
     * When true, updateCandidates selects index 0 and onScrollChanged pulls the selection back
     * into the visible range.
     */
    var mFirstHighLight: Boolean = false

    var model: CandidateBarModel? = null
        private set

    /**
     * Setting read in updateCandidates; bindViewHolder scales it with the keyboard height before
     * using it as a dip text size.
     */
    private var candidateSize: Int = 30
    /**
     * Position of the one cloud word in the first line that carries the cloud mark; binding
     * position 0 resets it to -1.
     */
    private var cloudMarkIndex: Int = -1
    private var contactMarkColor: Int = 0
    private var cloudMarkColor: Int = 0
    private var phraseMarkColor: Int = 0
    /**
     * -1 (-0x1) is the value updateStyleColors treats as no color from the skin style.
     */
    private var textColor: Int = -1
    private var textColorPressed: Int = -1
    private var numberColor: Int = -1
    private var fontFamilyPath: String? = null

    /**
     * 2 dp added to every measured item width.
     */
    private val itemSpacing: Int
    /**
     * Last visible index seen while the row was scrolled to index 0; set once per
     * updateCandidates, which resets it to -1.
     */
    var mFirstPageEnd: Int = -1

    /**
     * Last word announced on hover move, so moving within one candidate does not repeat the
     * announcement.
     */
    private var lastHoverWord: WordInfo? = null

    private var pendingIndex: Int = 0

    val mPaint = Paint()

    /**
     * TYPE_EXTERNAL_KEYBOARD shows per-page number labels, uses fixed text colors and reselects
     * the first visible candidate after each scroll animation.
     */
    private var layoutType = KeyboardType.TYPE_NORMAL

    /**
     * True from down until a drag passes touchSlop; the release then commits the selected
     * candidate.
     */
    private var isTapPending: Boolean = true
    /**
     * Set while a keyboard-driven Scroller animation runs; scrollSelectBy and scrollRowBy ignore
     * calls meanwhile. computeScroll clears it when the scroller finishes, and setModel and
     * updateCandidates clear it too.
     */
    private var isScrolling: Boolean = false

    private var lastX: Int = 0
    private var downX: Int = 0

    var hasLongPressed: Boolean = false
    private var downY: Int = 0

    private var mVelocityX = 0

    private var velocityTracker: VelocityTracker? = null

    /**
     * Makes the release work in onTouchEvent and resetTouchState run only once per gesture.
     */
    private var isReleased: Boolean = false

    /**
     * True once a drag has passed touchSlop and the content is wider than the bar, so move events
     * scroll the row.
     */
    private var isScrollMode: Boolean = true

    /**
     * Keep a DxStack in the class, which stores valid Dx when select next,
     * It is popped in select prev;
     */
    private var scrollDeltaStack: Stack<Int> = Stack<Int>()

    /**
     * Receives longPressMessage posted in onTouchEvent.
     */
    internal var mHandler: Handler = ScrollMessageHandler(this)

    /**
     * The pool capacity (26, or 16 on a pad) is also the number of indices prepareDrawCache binds
     * around the visible range.
     */
    init {
        itemSpacing = DisplayUtils.dpToPx(KeyboardApp.requireInstance().baseContext, 2f)
        var holderCapacity = 26
        if (AppConfig.isPad) {
            holderCapacity = 16
        }
        holderPool = HolderPool(holderCapacity)
        scroller = Scroller(context, DecelerateInterpolator())
        candRects = Vector<CandidateRect>()
        ViewConfiguration.get(context).scaledPagingTouchSlop
        measurer = CandidateMeasurer()
    }

    private fun getBarHeight(): Int {
        return ImeConfigHelper.topToolbarHeight
    }

    /**
     * Current bar width from the view manager config; it bounds the visible range, the scroll-mode
     * threshold and the measurement width.
     */
    private fun getBarWidth(): Int {
        return (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.barWidth
    }

    /**
     * computeCurrentVelocity(1) gives pixels per millisecond, negative while the finger moves
     * left, i.e. while the row scrolls forward.
     */
    private val scrollVelocity: Int
        get() {
            velocityTracker?.computeCurrentVelocity(1)
            return velocityTracker?.xVelocity?.toInt()!!
        }

    fun setExtraRightWidth(w: Int) {
        extraRightWidth = w
    }

    /**
     * Rebuilds the row for the new model without resetting scroll position or selection, since
     * shouldSelect is false.
     */
    fun setModel(model: CandidateBarModel?) {
        this.model = model
        pendingIndex = 0
        isScrolling = false
        updateCandidates(clickNav = true, shouldSelect = false)
    }

    /**
     * The stored deltas belong to the old layout, so they are dropped when the keyboard type
     * changes.
     */
    fun setType(type: KeyboardType) {
        layoutType = type
        // should clear the stack;
        scrollDeltaStack.clear()
    }

    /**
     * Holds item views as children of this view. Pre-created holders stay attached and are only
     * hidden when recycled; holders created past capacity are removed from the view and the list
     * when recycled.
     */
    inner class HolderPool(
        var capacity: Int
    ) {
        var holders: ArrayList<CandViewHolder>

        init {
            holders = ArrayList(capacity)
        }

        /**
         * The first call fills the pool to capacity with hidden pre-created holders that start
         * un-recycled, so they are handed out only after recycleAll or recycleHolder has marked
         * them; until then each call adds an extra, non-pre-created holder.
         */
        fun obtainHolder(ctx: Context): CandViewHolder {
            while (holders.size < capacity) {
                val holder = createViewHolder(ctx)
                holder.preCreated = true
                holder.recycled = false
                holder.itemView.visibility = View.GONE
                addView(holder.itemView)
                holders.add(holder)
            }
            // Reuses the first recycled holder and shows its number label only for the external
            // keyboard.
            for (holder in holders) {
                if (holder.recycled) {
                    holder.recycled = false
                    holder.itemView.visibility = View.VISIBLE
                    if (layoutType == KeyboardType.TYPE_EXTERNAL_KEYBOARD) {
                        val numText = holder.itemView.findViewById<SkinTextView>(R.id.item_num)!!
                        numText.visibility = View.VISIBLE
                    } else {
                        val numText = holder.itemView.findViewById<SkinTextView>(R.id.item_num)!!
                        numText.visibility = View.GONE
                    }
                    return holder
                }
            }

            val holder = createViewHolder(ctx)
            addView(holder.itemView)
            holder.recycled = false
            holder.preCreated = false
            holder.itemView.visibility = View.VISIBLE
            holders.add(holder)
            return holder
        }

        /**
         * Linear scan; recycled holders have position -1, so null means the index is not bound in
         * the current cache window.
         */
        fun findHolderByPosition(pos: Int): CandViewHolder? {
            for (holder in holders) {
                if (holder.position == pos) {
                    return holder
                }
            }
            return null
        }

        /**
         * Iterates over a copy because recycleHolder removes non-pre-created holders from the
         * list.
         */
        fun recycleAll() {
            for (h in holders.toTypedArray()) {
                recycleHolder(h)
            }
        }

        /**
         * Already recycled or null holders are ignored, so recycling twice is harmless.
         */
        fun recycleHolder(holder: CandViewHolder?) {
            if (holder != null && !holder.recycled) {
                holder.position = -1
                holder.itemView.visibility = View.GONE
                if (!holder.preCreated) {
                    ImeUtils.removeViewSelf(holder.itemView)
                    holders.remove(holder)
                }
                holder.recycled = true
            }
        }
    }

    fun getSeletedShowIndex(): Int {
        return selectedShowIndex
    }

    internal fun isFirstIndexSelected(): Boolean {
        return getFirstVisibleIndex() == getSeletedShowIndex()
    }

    /**
     * Obtaining and at once recycling a holder makes sure the pool has been filled to capacity.
     */
    internal fun refreshHolder() {
        val holder = holderPool.obtainHolder(getContext())
        holderPool.recycleHolder(holder)
    }

    /**
     * Each frame of a Scroller animation moves scrollX, which in turn calls onScrollChanged and
     * prepareDrawCache.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
            if (scroller.isFinished) {
                ImeLog.debug("CandidateScrollView", "computeScroll finish:" + scroller.currX)
                isScrolling = false
                // For the external keyboard the first visible candidate becomes selected after
                // every animation, so number 1 is always the highlighted word.
                if (layoutType == KeyboardType.TYPE_EXTERNAL_KEYBOARD) {
                    pendingIndex = visibleRange[0]
                    prepareDrawCache()
                    selectIndex(pendingIndex, true, true)
                    invalidate()
                    model?.onScrollFinished()
                    ImeLog.debug("CandidateScrollView", "updateItemNumView $pendingIndex ")
                }
            }
        }
    }

    /**
     * Accessibility hover: enter always announces the word under the pointer, move announces only
     * when that word changes, and every hover event is consumed.
     */
    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
            val wordInfo = getWordInfoAt(event.x.toInt(), event.y.toInt())
            ImeLog.debug(
                "CandidateScrollView",
                "dispatchHoverEvent " + wordInfo?.alignInfo + " " + wordInfo?.word
            )
            announceForAccessibility(wordInfo?.word)
        } else if (event.action == MotionEvent.ACTION_HOVER_MOVE) {
            val wordInfo = getWordInfoAt(event.x.toInt(), event.y.toInt())
            if (lastHoverWord != wordInfo) {
                lastHoverWord = wordInfo
                announceForAccessibility(wordInfo?.word)
            }
        }
        return true
    }

    /**
     * Binds item views for the visible range plus spare indices. With capacity 26 and visible
     * 10..17, spareCount is 18, headCount 9, so indices 1..26 are bound; with visible 0..7,
     * headCount becomes 0 and indices 0..25 are bound.
     */
    fun prepareDrawCache() {
        val range = computeVisibleRange()
        val words = candidateWords
        val size = words.size

        val start = range[0]
        val end = range[1]

        if (mFirstPageEnd < 0 && start == 0) {
            mFirstPageEnd = end
        }

        visibleRange = range

        // When nothing new must be bound, only the external keyboard number labels are rewritten
        // so the first visible candidate shows 1.
        if (start >= positionCache && end <= positionCacheEnd) { // visible range is already cached
            if (layoutType == KeyboardType.TYPE_EXTERNAL_KEYBOARD && positionCacheEnd > 0) {
                if (candRects.size >= positionCacheEnd && start <= positionCacheEnd) {
                    for (i in start..positionCacheEnd) {
                        if (i < candRects.size) {
                            candRects.get(i).holder?.setText(R.id.item_num, (i - start + 1).toString())
                        }
                    }
                }
            }
            return
        }

        // spare holders are spread around the visible range
        val spareCount = holderPool.capacity - (end - start + 1)
        var headCount = spareCount / 2
        if (start <= headCount) {
            headCount = start
        }
        var indexStart = start - headCount
        if (indexStart < 0) {
            indexStart = 0
        }

        val indexEnd = spareCount + end - headCount

        // Keeps the window start on an existing rect when the visible start lies at the end of the
        // computed rects.
        if (indexStart >= candRects.size - 1) {
            indexStart = candRects.size - 1
        }
        positionCache = indexStart
        positionCacheEnd = indexEnd

        // All holders are recycled before rebinding, so holder-to-index links from the previous
        // window are cleared.
        holderPool.recycleAll() // recycle all existing holders

        if (indexEnd < indexStart || size == 0) {
            return
        }
        TraceUtil.beginSection("candidateView.prepareDrawCache()")

        ImeLog.debug(
            "CandidateScrollView",
            "prepareDrawCache, page ,start =$start,end=$end, cache, start=$positionCache,end=$positionCacheEnd $indexStart  $indexEnd"
        )

        // Every item view sits at the same layout position and is shifted to its rect's left with
        // translationX; the view's scrollX then moves the whole row.
        for (i in indexStart..indexEnd) {
            if (i >= size || i >= candRects.size) break
            val word = words[i]
            val candRect = candRects[i]
            val holder = holderPool.obtainHolder(context)
            val index = i
            holder.position = index
            candRect.holder = holder
            bindViewHolder(holder, index, word)

            val view = holder.itemView
            layoutItemView(view, candRect.getRight() - candRect.left, getHeight())
            view.translationX = candRect.left.toFloat()
        }
        TraceUtil.endSection("candidateView.prepareDrawCache()", 10L, null)
    }

    /**
     * bindViewHolder reads the colors and font set here, so holders bound earlier keep old colors
     * until rebound. A custom theme takes the theme text color for the contact, cloud and phrase
     * marks; otherwise each mark uses its style's background color with contact_default_color as
     * fallback, and a mark color changes only when its style is found.
     */
    fun updateStyleColors() {
        var color = resources.getColor(R.color.contact_default_color, null)
        if (((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
            val themeInfo = ((SkinModuleLocator.module) as SkinModuleImpl).loadCurrentThemeInfo()
            color = ValueParser.parseColor(themeInfo!!.getmThemeTextColor())
        }
        val contactMarkStyle = ((SkinModuleLocator.module) as SkinModuleImpl).loadAllStyle("Candidate_Word_Contact_Mark")
        val cloudMarkStyle = ((SkinModuleLocator.module) as SkinModuleImpl).loadAllStyle("Candidate_Word_Cloud_Mark")
        val phraseMarkStyle = ((SkinModuleLocator.module) as SkinModuleImpl).loadAllStyle("Candidate_Word_Phrase_Mark")
        if (contactMarkStyle?.getmStyleAttribute() != null) {
            if (((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
                contactMarkColor = color
            } else {
                contactMarkColor = contactMarkStyle.getmStyleAttribute()
                    ?.getBackgroundColor(resources.getColor(R.color.contact_default_color, null))
                    ?: resources.getColor(R.color.contact_default_color, null)
            }
        }
        if (cloudMarkStyle?.getmStyleAttribute() != null) {
            if (((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
                cloudMarkColor = color
            } else {
                cloudMarkColor = cloudMarkStyle.getmStyleAttribute()
                    ?.getBackgroundColor(resources.getColor(R.color.contact_default_color, null))
                    ?: resources.getColor(R.color.contact_default_color, null)
            }
        }
        if (phraseMarkStyle?.getmStyleAttribute() != null) {
            if (!((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
                color = phraseMarkStyle.getmStyleAttribute()
                    ?.getBackgroundColor(resources.getColor(R.color.contact_default_color, null))
                    ?: resources.getColor(R.color.contact_default_color, null)
            }
            phraseMarkColor = color
        }
        val textStyle = ((SkinModuleLocator.module) as SkinModuleImpl).loadAllStyle("CandidateBar_Text")
        val attrs = textStyle?.getmStyleAttribute()
        var textPress = -0x1
        if (attrs != null) {
            textPress = attrs.getmTextColorPress()
        }
        textColorPressed = textPress
        var originalTextColor = -0x1
        if (attrs != null) {
            originalTextColor = attrs.getmTextColor()
        }
        textColor = originalTextColor
        // Without a skin text color, only a non-custom theme falls back to candidate_text_color; a
        // custom theme keeps -1.
        if (textColor == -0x1 && !((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
            textColor = context.resources.getColor(R.color.candidate_text_color, null)
        }
        numberColor = context.resources.getColor(R.color.candidate_number_color, null)
        if (textColorPressed == -0x1 || ((SkinModuleLocator.module) as SkinModuleImpl).isCustomTheme()) {
            textColorPressed = context.resources.getColor(R.color.candidate_text_click_color, null)
        }
        fontFamilyPath = attrs?.getFontFamilyPath()
        if (layoutType == KeyboardType.TYPE_EXTERNAL_KEYBOARD) {
            // fixed colors for the external keyboard
            textColorPressed = context.resources.getColor(R.color.candidate_text_click_color, null)
            textColor = context.resources.getColor(R.color.candidate_text_color, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        TraceUtil.beginSection("candidateView.onDraw")
        super.onDraw(canvas)
        TraceUtil.endSection("candidateView.onDraw", 10L, null)
    }

    /**
     * Every scroll step, from drags or animations, refreshes the bound window first so
     * visibleRange is current before the selection check.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        prepareDrawCache()
        PluginAgent.aop("CandidateScrollView", "onScrolled", null, this, arrayOf<Any>(l - oldl, t - oldt))

        if (mFirstHighLight) {
            // keep the selection inside the visible range
            val start = visibleRange[0]
            val end = visibleRange[1]

            // The end index counts as outside because computeVisibleRange may include one partly
            // shown candidate at the end.
            val selFirst = selectedShowIndex < start || selectedShowIndex >= end
            if (selFirst) {
                var sum = 0
                for (w in scrollDeltaWindow) {
                    sum += w
                }

                // A negative sum means the row was scrolling back, so the last fully shown
                // candidate is chosen; otherwise the first visible. With visible 5..12 and
                // selection 3 after forward scrolling, 5 is selected.
                if (sum < 0) {
                    var target = end - 1
                    target = if (target < start) {
                        start
                    } else {
                        target
                    }
                    // scroll back
                    selectIndex(target, true, true)
                } else {
                    selectIndex(start, true, true)
                }
            }
        }
    }

    /**
     * Down highlights the candidate under the finger right away and posts the long-press message.
     * Moves past touchSlop cancel the tap and may start scrolling. Every other action, including
     * up and cancel, commits a pending tap or starts a snapping fling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (model == null) return true

        val x = event.x.toInt()
        val y = event.y.toInt()

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }

        velocityTracker?.addMovement(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isReleased = false
                pressedIndex = getIndexAt(x, y)
                selectIndex(pressedIndex, true, true)
                checkPermissionHint(pressedIndex, true)
                // Clears the delta ring buffer so direction sums only cover this gesture.
                for (i in scrollDeltaWindow.indices) { // clear scroll delta for velocity
                    scrollDeltaWindow[i] = 0
                    velocityWindowIndex = 0
                }
                downX = x
                downY = y
                lastX = x
                isScrollMode = false
                hasLongPressed = false
                isTapPending = true

                mHandler.removeMessages(longPressMessage)
                mHandler.sendEmptyMessageDelayed(longPressMessage, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                val scrollMode = isScrollMode
                val trigMode = !hasLongPressed && !scrollMode && abs(event.x - downX) > touchSlop

                if (trigMode) {
                    isTapPending = false
                    hasLongPressed = false // cancel long press
                    mHandler.removeMessages(longPressMessage)
                    // The row scrolls only when its content is wider than the bar minus
                    // extraRightWidth; otherwise the drag just cancels the tap.
                    if (totalContentWidth > getBarWidth() - extraRightWidth) {
                        isScrollMode = true
                        // Starting from downX makes the first scroll step include the slop
                        // distance already covered.
                        lastX = downX
                    }
                }

                if (isScrollMode) {
                    val dx = lastX - x
                    if (dx != 0) {
                        scrollBy(dx, 0)
                        // keep a scrollDeltaWindow window for velocity
                        scrollDeltaWindow[velocityWindowIndex++] = dx
                        velocityWindowIndex %= scrollDeltaWindow.size
                        lastX = x
                    }
                }
            }
            else -> {
                if (!isReleased) {
                    resetTouchState()

                    // The candidate committed is the one selected on down, not recomputed from the
                    // release point.
                    if (isTapPending) { // if moved, do not perform tap action
                        val trigSelect = if (hasLongPressed) {
                            // can not select if touch moved too much
                            abs(event.x - downX) < 2 * touchSlop && abs(event.y - downY) < 2 * touchSlop
                        } else {
                            true
                        }

                        if (trigSelect) {
                            if (selectedShowIndex >= 0 && selectedShowIndex < candidateWords.size) {
                                val wordInfo = candidateWords[selectedShowIndex]
                                if (wordInfo.isElvoVel()) {
                                    model?.onCandidateWordChecked(selectedShowIndex, wordInfo)
                                } else {
                                    model?.chooseCandidate(selectedShowIndex)
                                }
                            }
                        }
                    } else if (isScrollMode) {
                        // Example: finger moving left at 4 px/ms gives scrollVelocity -4,
                        // mVelocityX -2 and scrollDx 700, a forward fling.
                        mVelocityX = scrollVelocity / 2
                        var duration = scrollDuration
                        val scrollDx = 0 - mVelocityX * duration

                        ImeLog.debug(
                            "CandidateScrollView",
                            "startScrollBy:dx=$scrollDx,mVelocityX=" + mVelocityX + ",selectedIndex="
                                    + selectedShowIndex + "start:" + visibleRange[0] + ",end:" + visibleRange[1]
                        )

                        // Content narrower than the view always animates back to scrollX 0.
                        if (totalContentWidth < viewValidWidth) {
                            targetScrollX = 0
                            scroller.startScroll(
                                scrollX, scrollY, -scrollX, 0, duration
                            )
                        } else {
                            if (selectedShowIndex >= 0) {
                                val selectedWordWidth: Int
                                val first = visibleRange[0]
                                // A selected first visible word wider than the view is handled
                                // apart so a fling can reveal the rest of it or move on.
                                if (first == selectedShowIndex && candRects.get(selectedShowIndex).width >= viewValidWidth) {
                                    //handle too width word
                                    selectedWordWidth = candRects.get(selectedShowIndex).width
                                    if (scrollX < 0) {
                                        targetScrollX = 0
                                        scroller.startScroll(scrollX, scrollY, 0 - scrollX, 0, duration)
                                    } else {
                                        // Forward fling: aims to put the next candidate's left at
                                        // mid-view, or at the left edge if mid-view would mean
                                        // scrolling backwards.
                                        if (mVelocityX < 0) {
                                            targetScrollX = selectedWordWidth - viewValidWidth
                                            if (candRects.size > selectedShowIndex + 1) {
                                                val nextRect = candRects.elementAt(selectedShowIndex + 1)
                                                targetScrollX = nextRect.left - viewValidWidth / 2
                                                if (targetScrollX - scrollX < 0) {//avoid scroll out of bound;
                                                    targetScrollX = nextRect.left
                                                }
                                            }
                                            scroller.startScroll(
                                                scrollX,
                                                scrollY,
                                                targetScrollX - scrollX,
                                                0,
                                                duration
                                            )
                                        } else if (mVelocityX == 0) {
                                            targetScrollX = scrollX
                                            scroller.startScroll(scrollX, scrollY, 0, 0, 0)
                                        } else {
                                            targetScrollX = scrollX - scrollX
                                            scroller.startScroll(scrollX, scrollY, -scrollX, 0, duration)
                                        }
                                    }
                                } else {
                                    // If the selection is past the first visible index and content
                                    // remains beyond the view, the selected rect is snapped to the
                                    // left edge. Otherwise dx is limited to the remaining
                                    // overDistance and snapped; e.g. scrollX 100, content 1000,
                                    // view 400, scrollDx 700 gives overDistance 500.
                                    if (mVelocityX < 0) {
                                        val selectWordRect = candRects.elementAt(selectedShowIndex)
                                        var dxAfterSnap = selectWordRect.left
                                        if (selectedShowIndex > first && totalContentWidth - dxAfterSnap - viewValidWidth > 0) {
                                            dxAfterSnap = dxAfterSnap - scrollX
                                        } else {
                                            val overDistance = totalContentWidth - scrollX - viewValidWidth
                                            dxAfterSnap = if (scrollDx > overDistance) overDistance else scrollDx
                                            dxAfterSnap = computeSnapDelta(dxAfterSnap, mVelocityX)
                                            if (totalContentWidth - scrollX - viewValidWidth > 0)
                                                // The duration then matches the fling speed, |dx /
                                                // velocity| ms, while content remains past the view.
                                                duration = Math.abs(dxAfterSnap / mVelocityX)
                                        }
                                        targetScrollX = scrollX + dxAfterSnap
                                        scroller.startScroll(scrollX, scrollY, dxAfterSnap, 0, duration)
                                    } else if (mVelocityX > 0) {
                                        if (scrollX <= 0) {
                                            scroller.startScroll(scrollX, scrollY, -scrollX, 0, duration)
                                        } else {
                                            var dxAfterSnap = computeSnapDelta(scrollDx, mVelocityX)
                                            val snapDuration = Math.abs(dxAfterSnap / mVelocityX)
                                            if (dxAfterSnap > 0) {
                                                targetScrollX = scrollX + scrollDx
                                                if (targetScrollX < 0) {
                                                    targetScrollX = 0
                                                }
                                                targetScrollX = scrollX + dxAfterSnap
                                                dxAfterSnap = targetScrollX - scrollX
                                                scroller.startScroll(scrollX, scrollY, dxAfterSnap, 0, 0)
                                            } else {
                                                targetScrollX = scrollX + dxAfterSnap
                                                scroller.startScroll(scrollX, scrollY, dxAfterSnap, 0, snapDuration)
                                            }
                                        }
                                    } else if (scrollX < 0) {
                                        targetScrollX = 0
                                        scroller.startScroll(scrollX, scrollY, 0 - scrollX, 0, duration)
                                    } else if (totalContentWidth - scrollX - viewValidWidth < 0) {
                                        targetScrollX = totalContentWidth - viewValidWidth
                                        scroller.startScroll(
                                            scrollX,
                                            scrollY,
                                            totalContentWidth - scrollX - viewValidWidth,
                                            0,
                                            duration
                                        )
                                    } else {
                                        val dxAfterSnap = computeSnapDelta(0, mVelocityX)
                                        if (dxAfterSnap != 0) {
                                            targetScrollX = scrollX + dxAfterSnap
                                            scroller.startScroll(scrollX, scrollY, dxAfterSnap, 0, duration)
                                        } else {
                                            targetScrollX = scrollX
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A release at least 100 px left of the down point tells the model the bar is
                // closed, whether or not the gesture scrolled.
                if (downX - event.x >= 100) {
                    model?.onCandidateBarClosed()
                }
            }
        }

        invalidate()
        return true
    }

    /**
     * After updateCandidates this equals the full bar width, since viewValidWidth had paddings and
     * extraRightWidth taken off.
     */
    internal val viewportWidth: Int
        get() = viewValidWidth + extraRightWidth + paddingLeft + paddingRight

    /**
     * Runs once per gesture: cancels the long press and clears pressedIndex.
     */
    fun resetTouchState() {
        if (isReleased) {
            return
        }
        mHandler.removeMessages(longPressMessage)
        if (pressedIndex != selectedShowIndex) {
            checkPermissionHint(pressedIndex, false)
        }
        pressedIndex = -1
        isReleased = true
    }

    /**
     * Returns 0 for indices past the computed rects.
     */
    internal fun getCandidateX(index: Int): Int {
        if (index >= candRects.size) {
            return 0
        }
        val rect = candRects.elementAt(index)
        return rect.left
    }

    /**
     * Moves the keyboard selection by delta. A target fully inside the view is selected without
     * scrolling. Otherwise the target becomes first - 1, or last + 1 (last if the last candidate
     * is cut off), and the row scrolls; the return value is the new index, 0 when ignored or below
     * 0, or the current selection when the target has no rect.
     */
    internal fun scrollSelectBy(delta: Int): Int {
        if (isScrolling) {
            return 0
        }

        val first = visibleRange[0]
        val last = visibleRange[1]

        var target = selectedShowIndex + delta

        ImeLog.debug("CandidateScrollView", "scrollSelectIndex $target $first $last")

        if (target < 0) {
            return 0
        }

        if (first <= target && last >= target) {
            val rowWidth = viewportWidth
            val firstLeft = candRects.elementAt(first).left
            val targetRight = candRects.elementAt(target).getRight()
            ImeLog.debug(
                "CandidateScrollView",
                "scrollSelectIndex  $rowWidth  $firstLeft  ${rowWidth + firstLeft} $targetRight"
            )
            // can show fully
            if (targetRight < rowWidth + firstLeft) {
                selectIndex(target, true, true)
                return target
            }
        }

        if (candRects.isEmpty()) {
            return 0
        }
        if (target < first) {
            target = first - 1
        } else if (target > last) {
            target = if (viewportWidth + candRects.elementAt(first).left > candRects.elementAt(last).getRight())
                last + 1
            else
                last
        }

        if (target < candRects.size) {
            ImeLog.debug("CandidateScrollView", "mCandRects " + candRects.size)
            val candidateRect = candRects.elementAt(target)

            ImeLog.debug("CandidateScrollView", "target " + candidateRect.left)

            var dx = 0
            // A forward step pushes the delta that puts the target at the left edge; a backward
            // step pops and negates the last one, or scrolls 0 when the stack is empty.
            if (delta < 0) {
                if (!scrollDeltaStack.isEmpty()) {
                    dx = -scrollDeltaStack.pop()
                    ImeLog.debug("CandidateScrollView", "dxstack pop $dx")
                }
            } else {
                dx = candidateRect.left - scrollX
                scrollDeltaStack.push(dx)
                ImeLog.debug("CandidateScrollView", "dxstack push $dx")
            }

            // Blocks further keyboard scrolling until computeScroll sees the animation end.
            isScrolling = true // close it with scrollEnd
            targetScrollX = scrollX + dx
            scroller.startScroll(scrollX, scrollY, dx, 0, scrollDuration)

            selectIndex(target, true, true)
            return target
        } else {
            return selectedShowIndex
        }
    }

    /**
     * Null when no candidate is under the point or the list is empty.
     */
    internal fun getWordInfoAt(x: Int, y: Int): WordInfo? {
        val touchIndex = getIndexAt(x, y)
        return if (touchIndex != -1 && candidateWords.size > 0) {
            candidateWords[touchIndex]
        } else null
    }

    /**
     * Compares the touch x plus scrollX against each rect's half-open [left, right); the 1 px gap
     * between rects returns -1. With rect 0 of width 50 and rect 1 at 51, content x 50 hits
     * neither.
     */
    internal fun getIndexAt(x: Int, y: Int): Int {
        if (model == null) return -1
        val wordManager = ImeWrapperService.imeWrapper
        val margin = if (wordManager == null) 0 else wordManager.getScaledMargin(2)
        val scrollX = Math.max(x - margin, 0)

        val size = candRects.size
        for (i in 0..size - 1) {
            val rect = candRects.elementAt(i)
            if (rect.left <= scrollX + this.scrollX && rect.getRight() > scrollX + this.scrollX) {
                return i
            }
        }
        return -1
    }

    /**
     * scrollRowBy
     * @param delta if row roll > 0,move to next page,else prev Page
     */
    internal fun scrollRowBy(delta: Int): Int {
        if (isScrolling) {
            ImeLog.debug("CandidateScrollView", "scrollRow isScrolling return 0")
            return 0
        }
        var target = 0
        val first = visibleRange[0]
        val last = visibleRange[1]
        if (delta > 0) {
            val capacity = last - first
            val pos = capacity * delta + 1

            ImeLog.debug("CandidateScrollView", "scrollRow $pos")
            return scrollSelectBy(pos)
        } else {
            // only support one step
            if (!scrollDeltaStack.isEmpty()) {
                val dx = -scrollDeltaStack.pop()
                isScrolling = true // close it with scrollEnd
                targetScrollX = scrollX + dx
                scroller.startScroll(scrollX, scrollY, dx, 0, scrollDuration)
                target = if (first >= last - first) 2 * first - last else 0
                selectIndex(target, true, true)
                ImeLog.debug("CandidateScrollView", "dxStack pop $dx select $target")
            }
            return target
        }
    }

    /**
     * Returns the scroll delta that aligns a candidate's left with the view's left edge after
     * moving by dx. tIndex is the rect whose left is the last one before the target x, or 0 when
     * the target lies at or before rect 0 or past every later rect's left. The next candidate is
     * chosen when the target is nearer the nearest rect's right edge and there is velocity or it
     * lies within half the view. Example: lefts 0, 81, 162, width 80, scrollX 0, dx 130: tIndex 1,
     * dxLeft 49, dxRight 31, so 162 is returned.
     */
    private fun computeSnapDelta(dx: Int, velocity: Int): Int {
        val scrollXTarget = scrollX + dx
        var tIndex = 0
        val n = candRects.size

        for (i in 0..n - 1) {
            if (i == 0) {
                if (candRects.elementAt(i).left >= scrollXTarget) {
                    tIndex = i
                    break
                }
            } else if (i > 0 && i < n - 1) {
                if (candRects.elementAt(i).left >= scrollXTarget && candRects.elementAt(i - 1).left < scrollXTarget) {
                    tIndex = i - 1
                    break
                }
            } else if (i == n - 1) {
                if (candRects.elementAt(i).left >= scrollXTarget && candRects.elementAt(i - 1).left < scrollXTarget) {
                    tIndex = i - 1
                    break
                }
            }
        }
        val candNearest = candRects.elementAt(tIndex)
        val dxLeft = Math.abs(candNearest.left - scrollXTarget)
        val dxRight = Math.abs(candNearest.getRight() - scrollXTarget)
        // if the target is closer to the right edge, prefer the next candidate
        if (tIndex + 1 < n && dxLeft > dxRight) {
            val nextDx = candRects.elementAt(tIndex + 1).left - scrollX
            if (velocity != 0 || nextDx * 2 < viewValidWidth) {
                return nextDx
            }
        }
        return candNearest.left - scrollX
    }

    /**
     * update candidates
     */
    fun updateCandidates(clickNav: Boolean, shouldSelect: Boolean) {
        // Hidden views skip the rebuild, so their geometry stays as it was until a later call
        // while visible.
        if (visibility != View.VISIBLE) {
            return
        }
        val settings = (ImeSettingLocator.getService()) as SettingsServiceImpl
        candidateSize = settings.getIntSetting("candidateSize")
        viewValidWidth = getBarWidth() - paddingLeft - paddingRight - extraRightWidth

        // A running animation is stopped so it cannot move the rebuilt row.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true)
        }

        val cs = model?.csList
        candidateWords = if (null == cs) EMPTY_WORDS else ArrayList<WordInfo>(cs)
        isScrolling = false
        // clear everything
        visibleRange[0] = 0
        visibleRange[1] = 0
        positionCache = 0 // invalidate data cache
        positionCacheEnd = -1
        mFirstPageEnd = -1
        holderPool.recycleAll() // and recycle all holders
        measurer.widthCache.clear()
        candRects.removeAllElements()

        // Measures and binds the first 16 candidates exactly, and lays out up to 46 in total.
        calculateCandidateRects(15) // show first N items

        prepareDrawCache()

        if (shouldSelect) {
            // When the first word is wider than the view, the row scrolls so its right end meets
            // the view's right edge: width 500 in a 400 view scrolls to 100.
            if (clickNav && viewValidWidth > 0 && firstItemWidth > viewValidWidth) {
                targetScrollX = firstItemWidth - viewValidWidth
                scrollTo(targetScrollX, 0)
            } else {
                targetScrollX = 0
                scrollTo(0, 0)
            }

            if (mFirstHighLight) {
                selectIndex(0, true, false)
            } else {
                selectIndex(-1, true, false)
            }
        }
        invalidate()
        ImeLog.info("CandidateScrollView", "update（） mTotalContentWidth=$totalContentWidth  mViewValidWidth=$viewValidWidth")
    }

    /**
     * On down, a nonempty pressed item reports an event when its text is the contacts permission
     * hint, and any nonempty pressed item refreshes the skin views and keyboard type.
     */
    private fun checkPermissionHint(pressed: Int, isDown: Boolean) {
        if (isDown) {
            val holder = holderPool.findHolderByPosition(pressed)
            holder?.let {
                val tv = it.itemView.findViewById<TextView>(R.id.item_text)
                if (tv != null && !TextUtils.isEmpty(tv.text) && pressed != -1) {
                    val name = context.getString(R.string.permission_contacts_name_info)
                    if (name == tv.text.toString()) {
                        PluginAgent.aop("CandidateScrollView", "10147", null, this, arrayOf<Any>())
                    }
                    ((SkinModuleLocator.module) as SkinModuleImpl).refreshSkinViews()
                    ((SkinModuleLocator.module) as SkinModuleImpl).refreshKeyboardType()
                }
            }
        }
    }

    private fun createViewHolder(ctx: Context): CandViewHolder {
        ImeLog.info("CandidateScrollView", "onCreateViewHolder ")
        val layoutInflater = LayoutInflater.from(ctx)
        val viewType = R.layout.candidate_item
        // Inflated without a parent; HolderPool adds the view as a child and CandidateMeasurer
        // keeps its holder detached.
        val itemView = layoutInflater.inflate(viewType, null)
        return CandViewHolder(ctx, itemView)
    }

    /**
     * Nothing is bound when ImeWrapperService has no wrapper. CandidateMeasurer binds through this
     * too, so measuring also updates cloudMarkIndex and the external keyboard colors.
     */
    private fun bindViewHolder(viewHolder: CandViewHolder, position: Int, data: WordInfo) {
        val wordManager = ImeWrapperService.imeWrapper
        var body = ""
        if (wordManager != null) {
            body = data.word
            if (position == 0) {
                this.cloudMarkIndex = -1
            }
            if (layoutType == KeyboardType.TYPE_EXTERNAL_KEYBOARD) {
                textColorPressed = context.resources.getColor(R.color.candidate_text_click_color, null)
                textColor = context.resources.getColor(R.color.candidate_text_color, null)
                viewHolder.numView.visibility = View.VISIBLE
                viewHolder.textView.visibility = View.VISIBLE
                // Numbers are relative to the first visible index; holders before it get no new
                // label.
                val num = (position - visibleRange[0]) + 1
                if (num > 0) {
                    viewHolder.setText(R.id.item_num, num.toString())
                }
            } else {
                viewHolder.numView.visibility = View.GONE
                viewHolder.textView.visibility = View.VISIBLE
            }

            // Colors depend on selectedShowIndex at bind time, so selectIndex has to rebind the
            // old and new holders.
            if (position == selectedShowIndex) {
                viewHolder.textView.setTextColor(textColorPressed)
                viewHolder.numView.setTextColor(textColorPressed)
            } else {
                viewHolder.textView.setTextColor(textColor)
                viewHolder.numView.setTextColor(numberColor)
            }
            val pType = ((ImeNavService.imeNav) as InputPresentManager).getCurrentPresentType()
            PresentType.getType30()
            // Present type 30 uses the default typeface; every other type applies the skin font
            // path.
            if (pType == 30) {
                viewHolder.textView.typeface = null
                viewHolder.numView.typeface = null
            } else {
                CommonStyleUtil.applyFontPath(viewHolder.textView, fontFamilyPath, true)
                CommonStyleUtil.applyFontPath(viewHolder.numView, fontFamilyPath, true)
            }
            (viewHolder.findView(R.id.item_text) as SkinTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                ImeLayoutUtils.scaleKeyboardHeight(this.candidateSize).toFloat()
            )
            val imageView = viewHolder.imageView
            ImeUtils.setViewWidth(imageView, ImeLayoutUtils.scaleKeyboardWidth(context.resources.getDimensionPixelSize(R.dimen.emoji_size)))
            viewHolder.imageView.visibility = View.GONE
            // 设置emoji
            if (data.source == WordInfo.WordSource.EMOJI.ordinal) {
                val drawable = EmojiUtils.loadEmojiDrawable(context, EmojiUtils.getEmojiUnicode(body))
                when {
                    drawable != null -> {
                        viewHolder.textView.visibility = View.GONE
                        viewHolder.imageView.visibility = View.VISIBLE
                        viewHolder.setImageDrawable(R.id.item_view, drawable)
                    }
                    else -> {
                        viewHolder.setText(R.id.item_text, data.word)
                    }
                }
            } else {
                viewHolder.setText(R.id.item_text, data.word)
            }

            // Contact words get the tinted contact mark and return, so no other mark applies.
            if (data.source == WordInfo.WordSource.CONTACT.ordinal || data.source == WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal) {
                viewHolder.setImageResource(R.id.text_mark, R.drawable.ic_contact_mark)
                viewHolder.setImageTint(R.id.text_mark, contactMarkColor)
                PluginAgent.aop("CandidateScrollView", "10146", null, this, arrayOf<Any>())
                return
            }
            // Only the first cloud word within the model's first line gets the cloud mark,
            // remembered in cloudMarkIndex so rebinding that position keeps it; all other cloud
            // words get no mark.
            if (data.source == WordInfo.WordSource.CLOUD.ordinal ||
                data.source == WordInfo.WordSource.CLOUD_CACHE.ordinal ||
                data.source == WordInfo.WordSource.CLOUD_CORNER.ordinal
            ) {
                val firstLineNum = model?.reallyFirstLineNum ?: -1
                if (firstLineNum > 0) {
                    // 设置云词的标识
                    if (position < firstLineNum) {
                        if (this.cloudMarkIndex < 0 || position == this.cloudMarkIndex) {
                            viewHolder.setImageResource(R.id.text_mark, R.drawable.ic_elvovel_candidate)
                            viewHolder.setImageTint(R.id.text_mark, cloudMarkColor)
                            this.cloudMarkIndex = position
                            return
                        }
                    }
                }
                viewHolder.setImageDrawable(R.id.text_mark, null)
                return
            }

            // Source value 2003 gets the phrase mark; every other source shows no mark.
            if (data.source == 2003) {
                viewHolder.setImageResource(R.id.text_mark, R.drawable.ic_phrase_mark)
                viewHolder.setImageTint(R.id.text_mark, phraseMarkColor)
            } else {
                viewHolder.setImageDrawable(R.id.text_mark, null)
            }
        }
    }

    /**
     * Params are created when missing and reapplied only when the size differs, to avoid needless
     * layout requests.
     */
    fun layoutItemView(root: View, width: Int, height: Int) {
        var lp: ViewGroup.LayoutParams? = root.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(width, height)
        }
        if (lp.width != width || lp.height != height) {
            lp.width = width
            root.setLayoutParams(lp)
        }
    }

    /**
     * Lays out rects up to upToIndex + 30. Indices up to upToIndex are measured by binding, and a
     * rect earlier filled from the width cache is measured again once it falls in that range.
     * Lefts are recomputed on every call with a 1 px gap, e.g. widths 80 and 60 give lefts 0 and
     * 81. Returns true when totalContentWidth changed.
     */
    private fun calculateCandidateRects(upToIndex: Int): Boolean {
        if (upToIndex < 0) {
            return false
        }
        TraceUtil.beginSection("candidatView.calculateCandidateRect()")
        val words = candidateWords
        val endIndex = upToIndex + 30
        val wordsSize = words.size
        var left = 0

        var measureCount = 0
        var i = 0
        while (i < wordsSize && i <= endIndex) {
            val wordInfo = words[i]
            val needBindView = i <= upToIndex
            val candRect: CandidateRect
            if (i < candRects.size) {
                candRect = candRects.get(i)
                if (needBindView && !candRect.measured) {
                    measureCount++
                    measurer.measure(wordInfo, i, candRect, needBindView)
                }
            } else {
                candRect = CandidateRect()
                measurer.measure(wordInfo, i, candRect, needBindView)
                candRects.add(candRect)
                measureCount++
            }
            if (i == 0) {
                firstItemWidth = candRect.width
            }

            candRect.left = left
            left += candRect.width + 1
            i++
        }

        val oldValue = totalContentWidth
        totalContentWidth = left

        TraceUtil.endSection(
            "candidateView.calculateCandidateRect()",
            10L,
            "changed= " + (oldValue != totalContentWidth) + ",measureCount=" + measureCount
        )
        return oldValue != totalContentWidth
    }

    /**
     * start is the first rect whose right reaches scrollX. end is the rect whose right is at or
     * before the bar's right edge (less extraRightWidth and 10 px) while the next one's right is
     * at or past it. One or zero rects give 0..0.
     */
    private fun computeVisibleRange(): Array<Int> {
        val n = candRects.size
        val scrollX = scrollX
        val endX = scrollX + getBarWidth() - extraRightWidth - 10
        var startOffsetIndex = 0
        for (i in 0..n - 1) {
            val candRect = candRects.elementAt(i)
            if (candRect.getRight() >= scrollX) {
                startOffsetIndex = i
                break
            }
        }
        // compute the last index from startOffsetIndex
        var endOffsetIndex = startOffsetIndex
        while (endOffsetIndex < n && n != 1) {
            val candRect = candRects.elementAt(endOffsetIndex)
            if (endOffsetIndex == startOffsetIndex && endOffsetIndex < n - 1) {
                if ((candRect.getRight() >= endX
                            || candRect.getRight() <= endX && candRects.elementAt(endOffsetIndex + 1)
                        .getRight() >= endX)
                ) {
                    break
                }
            } else if (endOffsetIndex > 0 && endOffsetIndex < n - 1) {
                if (candRects.elementAt(endOffsetIndex).getRight() <= endX
                    && candRects.elementAt(endOffsetIndex + 1).getRight() >= endX
                ) {
                    break
                }
            } else if (endOffsetIndex == n - 1) {
                break
            }
            endOffsetIndex++
        }
        //以显示不全的最后一个字为末尾的时候， 往下拉一个字的距离；
        if (n - 1 - endOffsetIndex > 1) {
            ++endOffsetIndex
        }
        // Layout is extended to 8 past the end; when that changes the total width the range is
        // recomputed, which stops once the widths no longer grow.
        if (calculateCandidateRects(endOffsetIndex + 8)) {
            return computeVisibleRange()
        }
        return arrayOf(startOffsetIndex, endOffsetIndex)
    }

    internal fun getFirstVisibleIndex(): Int {
        return visibleRange[0]
    }

    internal fun getLastVisibleIndex(): Int {
        return visibleRange[1]
    }

    /**
     * With shouldScroll false only the field changes, and a repeat of the same index is ignored;
     * with it true the old and new holders are rebound (if bound) to recolor them, and the model
     * is told when shouldNotifyIndexChange is set.
     */
    private fun selectIndex(newIndex: Int, shouldScroll: Boolean, shouldNotifyIndexChange: Boolean) {
        // return if no change
        if (selectedShowIndex == newIndex && !shouldScroll) {
            return
        }
        val oldIndex = selectedShowIndex
        selectedShowIndex = newIndex
        ImeLog.debug("CandidateScrollView", "setSelectedShowIndex:$newIndex,notify = $shouldScroll")
        if (shouldScroll) {
            // rebind previous selected
            if (candidateWords.size > oldIndex && oldIndex >= 0) {
                val prevWordInfo = candidateWords[oldIndex]
                val holder = holderPool.findHolderByPosition(oldIndex)
                if (holder != null) {
                    bindViewHolder(holder, oldIndex, prevWordInfo)
                }
            }
            if (candidateWords.size > selectedShowIndex && selectedShowIndex >= 0) {
                val wordInfo = candidateWords[selectedShowIndex]
                val holder = holderPool.findHolderByPosition(selectedShowIndex)
                if (holder != null) {
                    bindViewHolder(holder, selectedShowIndex, wordInfo)
                }
            }
            if (shouldNotifyIndexChange) {
                model?.onCandidateIndexChanged(selectedShowIndex, oldIndex)
            }
        }
    }

    /**
     * Position of one candidate in content pixels: width includes itemSpacing, measured is true
     * only for a real measure rather than a cached width, and holder is the view bound to it, if
     * any.
     */
    class CandidateRect {
        internal var left: Int = 0
        internal var width: Int = 0
        internal var measured: Boolean = false
        internal var holder: CandViewHolder? = null

        internal fun getRight(): Int {
            return left + width
        }
    }

    /**
     * The three child views are looked up once, so every item layout must contain item_text,
     * item_num and item_view.
     */
    class CandViewHolder(ctx: Context, itemView: View) : GenericViewHolder(ctx, itemView) {
        internal val textView: SkinTextView
        internal val numView: SkinTextView
        internal val imageView: SkinImageView

        internal var preCreated: Boolean = false
        internal var recycled: Boolean = true
        internal var position: Int = -1

        init {
            holderCounter.incrementAndGet()
            textView = itemView.findViewById<SkinTextView>(R.id.item_text)!!
            numView = itemView.findViewById<SkinTextView>(R.id.item_num)!!
            imageView = itemView.findViewById<SkinImageView>(R.id.item_view)!!
        }
    }

    /**
     * Measures words with one detached holder and caches widths by character composition, so words
     * of the same kind and length reuse a width without binding.
     */
    inner class CandidateMeasurer {
        val measureHolder: CandViewHolder
        val widthCache: SparseArray<Int>

        init {
            val ctx = context
            measureHolder = createViewHolder(ctx)
            widthCache = SparseArray<Int>()
        }

        fun measure(wordInfo: WordInfo, position: Int, cantRect: CandidateRect, shouldLoadIcon: Boolean) {
            // try using cache: key is ascii count * 100 + chinese char count
            var lenKey = 0
            // Cloud and contact words carry marks that change width, so they are never cached.
            if (wordInfo.source != WordInfo.WordSource.CLOUD.ordinal &&
                wordInfo.source != WordInfo.WordSource.CONTACT.ordinal &&
                wordInfo.source != WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal
            ) {
                val s = wordInfo.word
                val chars = s.toCharArray()
                var nuns = 0
                var alps = 0
                for (ch in chars) {
                    if (ch < '\u0080') {
                        alps += 1
                    } else if (ImeUtils.isChineseChar(ch)) {
                        nuns += 1
                    } else {
                        // Any character that is neither ASCII nor Chinese sets the key to 0, so
                        // that word is always measured.
                        nuns = 0
                        alps = 0
                        break
                    }
                }
                if (alps <= 10 && nuns <= 10 && alps >= 0 && nuns >= 0) {
                    lenKey = alps * 100 + nuns
                }
            }
            var hitCache = false
            val hasLenKey = lenKey > 0
            // Exact measuring is requested for indices that will be shown, so cached widths are
            // only used for look-ahead rects.
            if (!shouldLoadIcon && hasLenKey) {
                val cachedWidth = widthCache.get(lenKey, -1)
                if (cachedWidth != -1) {
                    val cachedValue = cachedWidth
                    cantRect.measured = false
                    cantRect.width = cachedValue
                    hitCache = true
                }
            }
            if (!hitCache) {
                bindViewHolder(measureHolder, position, wordInfo)
                // Width is bounded by five bar widths and the height matches this view, so the
                // result is the item's natural width.
                measureHolder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec((this@CandidateScrollView.getBarWidth() * 5), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                )
                val newWidth = measureHolder.itemView.measuredWidth
                val widthValue = newWidth + itemSpacing
                cantRect.measured = true
                cantRect.width = widthValue

                if (hasLenKey) {
                    widthCache.put(lenKey, widthValue)
                }
            }
        }
    }

    internal val isScrollable: Boolean
        get() = totalContentWidth > viewValidWidth + 3
}
