/*
 * Builds the keyboard's clipboard panel. A top bar holds back and delete buttons and a title with
 * the item count. Below it sits either a grid of saved entries or a scrollable text view holding
 * one entry. The constructor picks the grid's column count from screen width, scales sizes to the
 * keyboard (smaller in special mode), applies skin styles, and wires click listeners and one
 * accessibility delegate. showDetail() and showList() swap the grid and the detail text, and
 * detaching the panel closes any open clipboard dialog.
 */
package com.vivo.ai.ime.setting.view.clipboard

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ime.view.manager.ImeViewManager
import app.clipboard.ui.ClipboardAccessibilityDelegate
import app.clipboard.ui.ClipboardAdapter
import app.clipboard.ui.DeleteCallback
import app.clipboard.ui.ClipboardItemListener
import app.skin.ComponentFactory
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactoryHolder
import app.util3.DisplayUtils
import app.calendar.lunar.ImeUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import unnamed.ClipboardClickListener

class ClipboardView : SkinLinearLayout {

    companion object {
        /**
         * Swaps the grid for one entry's full text and replaces the title with the detail label.
         * showList() reverses this and restores the counted title.
         */
        fun showDetail(cb: ClipboardView, content: String) {
            var title = cb.titleView
            val c = cb.context
            title.text = c.resources.getString(R.string.clipboard_detail)
            title.contentDescription = title.text
            cb.recyclerView.visibility = View.GONE
            cb.detailView.visibility = View.VISIBLE
            cb.detailView.contentDescription = content
            cb.detailView.text = content
        }

        @JvmStatic
        fun isDetailVisible(cb: ClipboardView): Boolean {
            return cb.detailView.visibility == View.VISIBLE
        }
    }
    /**
     * Column count, raised to 3 in the constructor on wide screens and passed to both the layout
     * manager and the adapter.
     */
    private var spanCount = 2
    constructor(context: Context, margins: Rect) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.clipboard_layout, this)
        topView = findViewById<SkinLinearLayout>(R.id.top_view)!!
        titleView = findViewById<SkinTextView>(R.id.title_view)!!
        backLayout = findViewById<View>(R.id.back_layout)!!
        deleteLayout = findViewById<View>(R.id.delete_layout)!!
        backView = findViewById<SkinImageView>(R.id.back_view)!!
        deleteView = findViewById<SkinImageView>(R.id.delete_view)!!
        detailView = findViewById<SkinTextView>(R.id.detail_view)!!
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        val sw = ImeConfigHelper.screenWidth
        val w = context.resources.getDimensionPixelSize(R.dimen.clipboard_item_view_width)
        // Integer division decides the columns. A 1080 px screen with 340 px items gives 3, so
        // three columns; with 400 px items it gives 2, and the grid keeps two.
        if (sw / w > 2) spanCount = 3
        layoutManager = GridLayoutManager(context, spanCount)
        adapter = ClipboardAdapter(context, spanCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        detailView.movementMethod = ScrollingMovementMethod.getInstance()
        // updateTitle() reads the adapter's items, so it has to come after the adapter is created.
        updateTitle()
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // Each size below starts from a dp value, switches to a smaller one in special mode and is
        // scaled to the current keyboard. Here 48 dp, or 38 dp, becomes the top bar's height.
        var h = 48f
        if (config.isSpecialMode) {
            h = 38f
        }
        val keyBoardWidth =
            ImeLayoutUtils.scaleMaxWidth(DisplayUtils.dpToPx(context, h))
        ImeUtils.setViewHeight(topView, keyBoardWidth)
        var px = context.resources.getDimensionPixelSize(R.dimen.clipboard_title_text_size)
        val fixTxtSize = ImeLayoutUtils.scaleKeyboardHeight(px)
        // A non-positive scaled size leaves the layout's own text size in place.
        if (fixTxtSize > 0) {
            px = fixTxtSize
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
        }

        h = 20f
        if (config.isSpecialMode) {
            h = 16f
        }
        val maxWidth = ImeLayoutUtils.scaleMaxHeight(DisplayUtils.dpToPx(context, h))
        // The side padding is reduced by the panel's left margin. For example, a scaled 60 px with
        // a 20 px margin gives 40 px on both sides of each bar button.
        val padding = maxWidth - margins.left
        ImeUtils.setPadding(backLayout, padding, null, padding, null)
        ImeUtils.setPadding(deleteLayout, padding, null, padding, null)
        h = 24f
        if (config.isSpecialMode) {
            h = 20f
        }
        val viewSize = ImeLayoutUtils.scaleToolbarHeight(DisplayUtils.dpToPx(context, h))
        ImeUtils.setViewHeight(backView, viewSize)
        ImeUtils.setViewWidth(backView, viewSize)
        ImeUtils.setViewHeight(deleteView, viewSize)
        ImeUtils.setViewWidth(deleteView, viewSize)

        h = 14f
        if (config.isSpecialMode) {
            h = 12f
        }
        px = DisplayUtils.dpToPx(context, h)
        val fixtxt = ImeLayoutUtils.scaleKeyboardHeight(px)
        if (fixtxt > 0) {
            px = fixtxt
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
        }

        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Quick_Setting_MainLayout")!!.applyStyle(this)
        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Clipboard_View_Bar_Bg")!!.applyStyle(topView)
        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Clipboard_TitleView")!!.addStyleId("KeyFeedBack_TitleView").applyStyle(titleView)
        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Clipboard_IconView_Common")!!.addStyleId("KeyFeedBack_VoiceIcon").applyStyle(backView)
        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Clipboard_IconView_Common")!!.addStyleId("KeyFeedBack_VoiceIcon").applyStyle(deleteView)
        (ViewStyleFactoryHolder.getFactory().createStyleForView(this) as ComponentFactory)
            .createLoader("Clipboard_Detail_View")!!.addStyleId("KeyFeedBack_Text").applyStyle(detailView)

        // Codes 0 and 1 tag the back and delete buttons for the shared click listener, while grid
        // item events go through the adapter's listener.
        backLayout.setOnClickListener(ClipboardClickListener(0, this))
        deleteLayout.setOnClickListener(ClipboardClickListener(1, this))
        adapter.listener = ClipboardItemListener(this)

        val adlg = ClipboardAccessibilityDelegate(this)
        ViewCompat.setAccessibilityDelegate(titleView, adlg)
        ViewCompat.setAccessibilityDelegate(backLayout, adlg)
        ViewCompat.setAccessibilityDelegate(deleteLayout, adlg)
        ViewCompat.setAccessibilityDelegate(detailView, adlg)
        ViewCompat.setAccessibilityDelegate(this.findViewById<View>(R.id.root_view)!!, adlg)
        ViewCompat.setAccessibilityDelegate(recyclerView, adlg)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    private val topView: SkinLinearLayout
    private val titleView: SkinTextView
    val backLayout: View
    val deleteLayout: View
    private val backView: SkinImageView
    private val deleteView: SkinImageView
    val detailView: SkinTextView
    private val recyclerView: RecyclerView

    val layoutManager: GridLayoutManager
    val adapter: ClipboardAdapter

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closing any open dialog here also empties the dialogs' shared slots. Otherwise a later
        // show() would be skipped while the old instance was still held.
        ClipboardDeleteDialog.dismissCurrent()
        ClipboardSelectDialog.dismissCurrent()
    }

    fun showDeleteDialog(ct: String?) {
        // A null ct gives type 0, which keeps the layout's default prompt. Any string gives type
        // 1, which switches to the clipboard delete title and tip.
        ClipboardDeleteDialog.show(context,
            if (ct == null) 0 else 1, DeleteCallback(this, ct)
        )
    }

    /**
     * The secondary constructor body runs after this initializer, so the value that updateTitle()
     * writes during construction is kept. showList() reuses it after showDetail() has replaced the
     * title.
     */
    private var title = ""
    fun updateTitle() {
        // With 12 items the title is the clipboard label followed by (12/50). The delete icon is
        // disabled when the list is empty.
        title = context.resources.getString(R.string.clipboard) + " (${adapter.items.size}/50)"
        titleView.text = title
        titleView.contentDescription = title
        deleteView.setEnabled(adapter.items.size > 0)
    }

    /**
     * Passing false keeps whatever title is already showing while the grid comes back.
     */
    fun showList(showTitle: Boolean = true) {
        if (showTitle) {
            titleView.text = title
            titleView.contentDescription = title
        }
        recyclerView.visibility = View.VISIBLE
        detailView.visibility = View.GONE
    }
}
