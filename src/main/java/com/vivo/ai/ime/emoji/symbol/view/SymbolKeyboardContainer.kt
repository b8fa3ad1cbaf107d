/*
 * Builds the symbol keyboard view from one inflated layout, inset by the given rect. It shows a
 * horizontal strip of category tabs over a grid of symbols, with lock, previous, next, back and
 * delete buttons. Taps on tabs and on grid items go to listener objects that are built with this
 * container. selectPage moves the tab strip, swaps the grid's list, resets the grid's scroll and
 * reapplies skin styles. The page buttons smooth-scroll the grid just past its fully visible
 * items. The lock button sets the state that returnIfUnlocked checks before sending key -11 to the
 * shared panel.
 */
package com.vivo.ai.ime.emoji.symbol.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.badge.input.dispatchTouchIfAccessible
import app.ime.holder.ImeWrapperService
import ime.view.manager.ImeViewManager
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import media.cache.MediaCache
import ime.symbol.keyboard.SymbolKeyboardPanel
import ime.symbol.keyboard.list.SymbolListAdapter
import ime.symbol.keyboard.list.SymbolTabAdapter
import app.symbol.data.SymbolDataManager
import app.symbol.listener.SymbolAccessibilityDelegate
import app.symbol.listener.SymbolPageListener
import app.symbol.listener.SymbolRepeatCallback
import app.symbol.listener.SymbolScrollListener
import app.symbol.listener.SymbolSmoothScroller
import app.symbol.listener.SymbolSpanSizeLookup
import app.symbol.listener.SymbolTabListener
import app.symbol.listener.SymbolTouchListener
import app.thread.LongPressHandler
import app.calendar.lunar.ImeUtils

import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRecyclerView
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.vcodeless.PluginAgent

class SymbolKeyboardContainer(context: Context, rect: Rect) : SkinLinearLayout(context),
    View.OnClickListener {
    val keyboardLayout: ViewGroup
    val tabRecycler: SkinRecyclerView
    val symbolRecycler: SkinRecyclerView
    val lockButton: SkinImageView
    val prevPageButton: SkinImageView
    val nextPageButton: SkinImageView
    val backButton: SkinTextView
    val deleteButton: SkinImageView
    private val tabLayoutManager: LinearLayoutManager
    val symbolLayoutManager: GridLayoutManager
    private var symbolAdapter: SymbolListAdapter? = null
    var tabAdapter: SymbolTabAdapter? = null
    /**
     * Built in init with the default long-press timeout and a SymbolRepeatCallback bound to this
     * container.
     */
    var keyRepeater: LongPressHandler
    /**
     * Mirrors the lock button's selected state; only onClick writes it, and returnIfUnlocked reads
     * it to hold back key -11.
     */
    private var isLocked = false
    var currentPage = 0
    /**
     * Maps each of the five button ids to its localized label string.
     */
    val contentDescriptions = hashMapOf(Pair(R.id.btn_lock, context.getString(
        R.string.symbol_lock
    )), Pair(R.id.btn_previous_page, context.getString(R.string.page_previous)), Pair(R.id.btn_next_page, context.getString(
        R.string.page_forward
    )), Pair(R.id.return_btn, context.getString(R.string.back)), Pair(R.id.btn_delete, context.getString(
        R.string.delete_key
    ))
    )

    init {
        // Inflating with this as root must come first, since every findViewById below needs the
        // children; each !! throws if an id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.symbol_keyboard_container, this)
        keyboardLayout = findViewById<ViewGroup>(R.id.keyboard_layout)!!
        // Each side of the constructor's rect becomes the matching margin of the inner layout.
        ImeUtils.setMargins(keyboardLayout, rect.left, rect.top, rect.right, rect.bottom)
        tabRecycler = findViewById<SkinRecyclerView>(R.id.symbol_keyboard_tab)!!
        symbolRecycler = findViewById<SkinRecyclerView>(R.id.symbol_keyboard)!!
        val candView: SkinLinearLayout = findViewById<SkinLinearLayout>(R.id.cand_control)!!
        lockButton = findViewById<SkinImageView>(R.id.btn_lock)!!
        prevPageButton = findViewById<SkinImageView>(R.id.btn_previous_page)!!
        nextPageButton = findViewById<SkinImageView>(R.id.btn_next_page)!!
        backButton = findViewById<SkinTextView>(R.id.return_btn)!!
        deleteButton = findViewById<SkinImageView>(R.id.btn_delete)!!

        // The manager starts vertical, but the next line switches it, so the tab strip lays out
        // horizontally.
        tabLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tabLayoutManager.orientation = RecyclerView.HORIZONTAL
        tabRecycler.layoutManager = tabLayoutManager

        // The grid's column count is read from SymbolDataManager once, at construction time.
        symbolLayoutManager = GridLayoutManager(context, SymbolDataManager.getInstance().columnCount)
        symbolLayoutManager.spanSizeLookup = SymbolSpanSizeLookup(this)
        symbolRecycler.layoutManager = symbolLayoutManager
        symbolRecycler.clipToOutline = true

        val tabData = context.resources.getStringArray(R.array.symbol_tab).toList()
        tabAdapter = SymbolTabAdapter(this@SymbolKeyboardContainer.context, tabData)
        tabRecycler.adapter = tabAdapter

        symbolAdapter = SymbolListAdapter(context)
        symbolRecycler.adapter = symbolAdapter

        // Runs only after every styled view above is assigned, because applySkinStyles touches
        // each of them.
        applySkinStyles()
        deleteButton.setOnTouchListener(SymbolTouchListener(this@SymbolKeyboardContainer))

        keyRepeater = LongPressHandler(LongPressHandler.defaultLongPressTimeout, SymbolRepeatCallback(this@SymbolKeyboardContainer))

        tabAdapter?.setOnTabClickListener(SymbolPageListener(this@SymbolKeyboardContainer))
        symbolAdapter?.setOnItemClickListener(SymbolTabListener(this@SymbolKeyboardContainer))
        lockButton.setOnClickListener(this)
        prevPageButton.setOnClickListener(this)
        nextPageButton.setOnClickListener(this)
        backButton.setOnClickListener(this)

        symbolRecycler.addOnScrollListener(SymbolScrollListener(this@SymbolKeyboardContainer))
        val accessibilityDelegate = SymbolAccessibilityDelegate(this@SymbolKeyboardContainer)

        // A single delegate instance is shared by all five buttons.
        ViewCompat.setAccessibilityDelegate(lockButton, accessibilityDelegate)
        ViewCompat.setAccessibilityDelegate(prevPageButton, accessibilityDelegate)
        ViewCompat.setAccessibilityDelegate(nextPageButton, accessibilityDelegate)
        ViewCompat.setAccessibilityDelegate(backButton, accessibilityDelegate)
        ViewCompat.setAccessibilityDelegate(deleteButton, accessibilityDelegate)
    }

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Only ACTION_HOVER_EXIT passes this test and forwards its position to
        // dispatchTouchIfAccessible; every non-null event still reaches the superclass.
        if (event.action != MotionEvent.ACTION_HOVER_ENTER && event.action == MotionEvent.ACTION_HOVER_EXIT) {
            dispatchTouchIfAccessible(this, event.x.toInt(), event.y.toInt())
        }
        return super.dispatchHoverEvent(event)
    }

    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        when (view?.id) {
            R.id.btn_lock -> {
                // isLocked is copied from the toggled selection, so the two match after each
                // click.
                lockButton.isSelected = !lockButton.isSelected
                isLocked = lockButton.isSelected
                // The loader is looked up by name on every click and throws on !! if missing; it
                // plays the sound and resets the skin.
                val res = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Lock")!!
                res.playSound()
                res.resetSkin()
            }
            R.id.btn_previous_page -> {
                // Scrolls only when the first fully visible item is at index 1 or higher; at 0, or
                // -1 when none is fully visible, the sound plays without a scroll. With item 12
                // first, the target is 11.
                if (symbolLayoutManager.findFirstCompletelyVisibleItemPosition() >= 1) {
                    val prevPage = symbolLayoutManager.findFirstCompletelyVisibleItemPosition() - 1
                    val smoothScroller = SymbolSmoothScroller(this, false, symbolRecycler.context)
                    smoothScroller.targetPosition = prevPage
                    symbolLayoutManager.startSmoothScroll(smoothScroller)
                }
                val res = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Previous")!!
                res.playSound()
                res.resetSkin()
            }
            R.id.btn_next_page -> {
                // There is no bound check here: with item 23 last fully visible the target is 24,
                // and with -1 it is 0; the scroller gets true here and false in the previous
                // branch.
                val nextPage = symbolLayoutManager.findLastCompletelyVisibleItemPosition() + 1
                val smoothScroller = SymbolSmoothScroller(this, true, symbolRecycler.context)
                smoothScroller.targetPosition = nextPage
                symbolLayoutManager.startSmoothScroll(smoothScroller)
                val res = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Next")!!
                res.playSound()
                res.resetSkin()
            }
            R.id.return_btn -> {
                // Sends -11 regardless of the lock, unlike returnIfUnlocked.
                SymbolKeyboardPanel.sharedInstance.sendKeyEvent(-11, false)
                val res = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Back")!!
                res.playSound()
                res.resetSkin()
            }
        }
    }

    fun applySkinStyles() {
        // Each style comes from a fresh factory call by name, and any missing loader throws on !!.
        val mainLayoutStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_MainLayout")!!
        mainLayoutStyle.applyStyle(this)

        val middleLayoutStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_MiddleLayout")!!
        middleLayoutStyle.applyStyle(symbolRecycler)

        val prevStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Previous")!!
        prevStyle.applyStyle(prevPageButton)

        val nextStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Next")!!
        nextStyle.applyStyle(nextPageButton)

        val deleteStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Delete")!!
        deleteStyle.applyStyle(deleteButton)

        val lockStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Lock")!!
        lockStyle.applyStyle(lockButton)

        // A null wrapper fails this test, so the plain back style is used.
        if (ImeWrapperService.imeWrapper?.canShow == true) {
            val backStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Back_Radius")!!
            backStyle.applyStyle(backButton)
        } else {
            val backStyle = ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Symbol_Keyboard_Button_Back")!!
            backStyle.applyStyle(backButton)
        }
        // The font always comes from the rounded back style, even when the plain style was
        // applied; a null or empty path leaves the typeface as it is.
        val combinationStyle = SkinModuleLocator.get().loadAllStyle("Symbol_Keyboard_Button_Back_Radius")
        if (combinationStyle?.getmStyleAttribute() != null) {
            val fontPath = combinationStyle.getmStyleAttribute().getFontFamilyPath()
            if (!TextUtils.isEmpty(fontPath)) {
                backButton.typeface = MediaCache.getInstance().loadTypeface(fontPath)
            }
        }
    }

    fun updateSymbolLayoutSize() {
        val tabHeight = context.resources.getDimensionPixelSize(R.dimen.kb_symbol_top_layout_height)
        // The tab strip's height is a dimension scaled by ImeLayoutUtils.
        val tabHeightFit = ImeLayoutUtils.scaleFloatHeight(tabHeight)
        ImeUtils.setViewHeight(tabRecycler, tabHeightFit)
        // The grid takes whatever remains of the current config's available height.
        val symbolHeight = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.availableHeight - tabHeightFit

        // Each item is a quarter of that height, truncated. With 800 available and a 100-pixel
        // strip, 700 / 4 gives 175, and 701 also gives 175.
        symbolAdapter?.itemHeight = (symbolHeight * 1.0f / 4).toInt()
    }

    fun selectPage(position: Int) {
        if (position == 0) {
            // Tab 0 refreshes the data lists before its list is read below.
            SymbolDataManager.getInstance().refreshLists()
        }
        // A missing adapter counts as tab 0 being selected.
        val currentTabIndex = tabAdapter?.getSelectedIndex() ?: 0
        val firstVisible = tabLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = tabLayoutManager.findLastVisibleItemPosition()

        // Scroll the tab list so that the selected tab stays in view
        if (currentTabIndex == RecyclerView.NO_POSITION || firstVisible == RecyclerView.NO_POSITION || (position < currentTabIndex && position - firstVisible <= 2)) {
            // Puts the tab two before the target at the left edge, so selecting 5 shows tab 3
            // first. This branch also runs when nothing is selected or visible yet.
            tabLayoutManager.scrollToPositionWithOffset(position - 2, 0)
        } else if (position > currentTabIndex && lastVisible - position <= 2) {
            // Moving right to within two of the last visible tab scrolls toward the tab two past
            // the target.
            var target = position + 2
            // The target is clamped to one below the item count; with 10 items and position 9, the target 11
            // becomes 9.
            if (target > tabLayoutManager.itemCount - 1) target = tabLayoutManager.itemCount - 1
            tabLayoutManager.scrollToPosition(target)
        } else if (firstVisible > position || lastVisible < position) {
            // Any other tab outside the visible range is scrolled to directly; a visible one
            // causes no scroll.
            tabLayoutManager.scrollToPosition(position)
        }
        tabAdapter?.setSelectedIndex(position)
        // The chosen tab's list replaces the grid content, the grid returns to its first item, and
        // skins are reapplied.
        symbolAdapter?.setSymbolList(SymbolDataManager.getInstance().getSymbolList(position), position)
        symbolRecycler.scrollToPosition(0)
        applySkinStyles()
    }

    // Sends the back key (-11) unless the keyboard is locked
    fun returnIfUnlocked() {
        if (!isLocked) {
            SymbolKeyboardPanel.sharedInstance.sendKeyEvent(-11, false)
        }
    }
}
