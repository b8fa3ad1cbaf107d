/*
 * Skin switcher screen: it inflates switch_skin_layout, wires a back button to the IME navigator
 * and fills a ViewPager with skin entry pages through SkinSwitchPagerAdapter. Each header and body
 * view is styled by a named StyleRequest loader. The view registers with the skin engine, and
 * onShow reapplies those styles. onCreateView must be called once after construction, since every
 * field stays null until initUI runs, and the view consumes any touch its children leave
 * unhandled.
 */
package com.vivo.ai.ime.skin.skinentrance.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import app.calendar.lunar.ImeUtils
import app.ime.skin.ViewStyleFactoryHolder
import app.ime.holder.ImeNavService
import app.skin.ComponentFactory
import app.skin.engine.SkinEngine
import app.skin.style.StyleRequest
import app.style.listener.StyleListener
import app.util3.NightModeUtils

import com.vivo.ai.ime.skin.ModuleApp
import com.vivo.ai.ime.skin.R
import com.vivo.ai.ime.skin.skinentrance.logicmanager.SkinEntranceManager
import com.vivo.ai.ime.skin.skinentrance.model.SkinCommonEntranceModel
import com.vivo.ai.ime.skin.skinentrance.model.SkinCustomEntranceModel
import com.vivo.ai.ime.skin.skinentrance.modelview.SkinCommonEntranceView
import com.vivo.ai.ime.skin.skinentrance.modelview.SkinCustomEntranceView
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageButton
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.vcodeless.PluginAgent

class SkinSwitchView(context: Context, attrs: AttributeSet?) :
    SkinFrameLayout(context, attrs), StyleListener {

    // 输入法切换text
    private var mTopTextview: SkinTextView? = null
    private var mskinPromptText: SkinTextView? = null
    private var mskinOnlineText: SkinTextView? = null

    // 返回按钮
    private var mBackButton: SkinImageButton? = null
    private var ultraViewPager: ViewPager? = null
    private var mTopLayout: SkinRelativeLayout? = null
    private var mHintLayout: SkinRelativeLayout? = null
    private var mOnlineLayout: SkinRelativeLayout? = null
    private var mMainLayout: SkinLinearLayout? = null
    private var adapter: SkinSwitchPagerAdapter? = null
    /**
     * Inflates into this view, finds the children and registers this view with the skin engine
     * under KEY_SKIN_CHANGE_OBSERVER; calling it again would inflate a second copy of the layout.
     */
    fun onCreateView() {
        LayoutInflater.from(context).inflate(R.layout.switch_skin_layout, this)
        initUI()
        (ImeUtils.getSkinEngineService() as SkinEngine).registerObserver("KEY_SKIN_CHANGE_OBSERVER", this)
    }

    /**
     * A newly loaded theme restyles the switcher at once.
     */
    override fun onShow() {
        initSkin()
    }

    override fun onHide() {}

    private fun initUI() {
        mTopLayout = findViewById(R.id.skin_setting_title_layout)
        mHintLayout = findViewById(R.id.skin_setting_hint_layout)
        mOnlineLayout = findViewById(R.id.skin_layout_online_layout)
        mMainLayout = findViewById(R.id.switch_skin_layout_main)
        mTopTextview = findViewById(R.id.skin_tv_setting_title)
        mskinPromptText = findViewById(R.id.skin_layout_prompt_text)
        mskinOnlineText = findViewById(R.id.skin_layout_online_text)
        mBackButton = findViewById(R.id.skin_setting_title_back_btn)
        // The click is reported to PluginAgent before the navigator handles back.
        mBackButton?.setOnClickListener { view ->
            PluginAgent.onClick(view)
            ImeNavService.imeNav
                .handleBack()
        }
        ultraViewPager = findViewById<View>(R.id.ultra_viewpager) as ViewPager
        // Keeps up to three pages on each side of the current one attached, so nearby pages stay
        // built while swiping.
        ultraViewPager?.offscreenPageLimit = 3
        ultraViewPager!!.pageMargin = context.resources.getDimensionPixelSize(R.dimen.dimens_15)
        ultraViewPager?.currentItem = 0
        // Building the adapter fetches the entry list at once.
        adapter = SkinSwitchPagerAdapter(context, ultraViewPager!!)
        // The data-class to view-holder bindings must be in place before the pager first
        // instantiates pages, because each page is built by looking up these bindings.
        adapter?.boundViewHolders?.put(
            SkinCommonEntranceModel::class.java,
            SkinCommonEntranceView::class.java
        )
        adapter?.boundViewHolders?.put(
            SkinCustomEntranceModel::class.java,
            SkinCustomEntranceView::class.java
        )
        ultraViewPager?.adapter = adapter
        // Both constants are 0.9, so the scale is 0.9 + 0.1*(1-|position|): the centred page (0)
        // gets 1.0, a page half off screen (±0.5) gets 0.95 and a neighbour at ±1 gets 0.9.
        ultraViewPager?.setPageTransformer(true) { page: View, position: Float ->
            val minScale = 0.9f
            val MAX_SCALE = 0.9f
            val scaleValue = MAX_SCALE + (1 - minScale) * (1 - Math.abs(position))
            // Pages more than one page away keep the floor scale of 0.9.
            if (position < -1 || position > 1) {
                page.scaleX = minScale
                page.scaleY = minScale
            } else {
                page.scaleX = scaleValue
                page.scaleY = scaleValue
            }
        }

        // Throws if ModuleApp.onCreate has not run, because requireApp asserts that the stored
        // Application is non-null.
        ModuleApp.requireApp()
        // In night mode the pager moves to page 1, the adapter rebuilds its pages and
        // SkinEntranceManager stores skin index 2.
        if (NightModeUtils.isNightMode()) {
            ultraViewPager?.currentItem = 1
            adapter?.notifyDataSetChanged()
            SkinEntranceManager.saveSkinIndex(2)
        }
        // Styles the header and body once now; onShow calls the same method again.
        initSkin()
    }

    /**
     * Each loader comes from a fresh factory obtained for this context, and the hint layout and
     * the main layout share the Skin_Setting_MiddleLayout style.
     */
    private fun initSkin() {
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_TopLayout") as StyleRequest)
            .applyStyle(mTopLayout)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_MiddleLayout") as StyleRequest)
            .applyStyle(mHintLayout)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_RightTitle_Layout") as StyleRequest)
            .applyStyle(mOnlineLayout)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_MiddleLayout") as StyleRequest)
            .applyStyle(mMainLayout)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_TopTextView") as StyleRequest)
            .applyStyle(mTopTextview)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_LeftTitle_TextView") as StyleRequest)
            .applyStyle(mskinPromptText)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_RightTitle_TextView") as StyleRequest)
            .applyStyle(mskinOnlineText)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("Skin_Setting_BackImg") as StyleRequest)
            .applyStyle(mBackButton)
    }

    /**
     * Returning true consumes every touch that reaches this view, so taps and drags on empty areas
     * do not pass to views beneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    fun show(offsetX: Int, offsetY: Int) {}
}
