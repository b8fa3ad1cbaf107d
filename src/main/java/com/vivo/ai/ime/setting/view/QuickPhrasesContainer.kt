/*
 * Builds a quick-phrases panel with a vertical phrase list under a tappable header row, plus a
 * horizontal strip of category tabs. The init block inflates the views and starts a background
 * phrase load. It then reads the tab categories from the phrase service, sorts them and puts a
 * selected my-phrases tab first. Tab clicks go through QuickPhrasesListener to updatePhrases or
 * loadPhrases, and loaded results come back through handler. The rest of init scales paddings and
 * sizes from the current keyboard config, and the remaining public methods give a phrase's label,
 * send a key event or record a tracking event.
 */
package com.vivo.ai.ime.setting.view

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

import com.bumptech.glide.Glide

import app.data.entity.PhraseCategory
import app.data.entity.WordEntry
import app.thread.JoviExecutor
import ime.view.manager.ImeViewManager
import app.cloud.service.ContactPhraseService
import app.calendar.lunar.ImeUtils
import app.ime.layout.ImeLayoutUtils
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.skin.ViewStyleFactory
import app.quicksetting.items.ContainerClickListener
import app.quicksetting.items.PhraseListSortHandler
import app.quicksetting.items.PhraseLoadTask
import app.quicksetting.items.PhraseSelectListener
import app.quicksetting.items.QuickPhrasesHandler
import app.quicksetting.items.QuickPhrasesListener
import app.quicksetting.items.RefreshPhrasesTask
import ime.setting.phrase.adapter.PhrasesAdapter
import ime.setting.phrase.adapter.TabAdapter
import app.quicksetting.items.SortOrderComparator
import app.ime.layout.ImeViewManagerLocator
import module.api.WordModule
import app.util3.DisplayUtils
import app.util3.PhraseLoader

import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.vcodeless.PluginAgent

class QuickPhrasesContainer(context: Context) : SkinFrameLayout(context) {
    /**
     * This starts with an empty list, so the list has an adapter to bind before any load finishes.
     */
    var adapter: PhrasesAdapter = PhrasesAdapter(context, ArrayList())
    var phrases: MutableList<WordEntry> = ArrayList()

    // Shows the loaded phrases on the main thread.
    @JvmField
    val handler: Handler = QuickPhrasesHandler(this)
    /**
     * These views are assigned once in init and never replaced.
     */
    val recyclerView: RecyclerView
    val iconLayout: View
    private val iconView: SkinImageView
    private val nestedScrollLayout: View
    private val headerView: View
    private val headerAdd: ImageView
    val headerText: TextView
    private val headerLine: View
    private val tabRecyclerView: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val tabLayoutManager: LinearLayoutManager
    val tabAdapter: TabAdapter
    companion object {
        /**
         * getPhraseText maps these type values; any other type gets an empty label.
         */
        private const val PHRASE_TYPE_DEFAULT = 0
        private const val PHRASE_TYPE_GAME = 1
        private const val PHRASE_TYPE_COMMON = 2
        /**
         * This id marks the locally inserted first tab, not one returned by the service.
         */
        private const val PHRASE_TAB_MINE_ID = "0"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_quick_phrases, this)
        findViewById<View>(R.id.phrases_mainLayout)
        recyclerView = requireViewById(R.id.phrases_recyclerView)
        iconLayout = requireViewById(R.id.iconLayout)
        iconView = requireViewById(R.id.icon_view)
        // The spinner animation is loaded up front, but its container starts hidden.
        Glide.with(context).load(R.drawable.phrase_progress_light).into(iconView)
        iconLayout.visibility = View.GONE
        nestedScrollLayout = requireViewById(R.id.nestedScrollLayout)

        tabRecyclerView = requireViewById(R.id.phrase_tab)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        PhraseLoader.appContext = context
        // The load starts before the header and adapter are wired. Delivery goes through handler,
        // which already exists because property initializers above this block run first.
        updatePhrases()
        headerView =
            LayoutInflater.from(context).inflate(R.layout.quick_phrases_item_header, recyclerView, false)
        headerAdd = headerView.requireViewById(R.id.headerAdd)
        headerText = headerView.requireViewById(R.id.headerTV)
        headerLine = headerView.requireViewById(R.id.headerLine)
        // The header is attached to the adapter before the adapter is set on the list.
        adapter.setHeaderView(headerView)

        recyclerView.adapter = adapter

        // The tab strip ends up horizontal, because the next line overrides the vertical
        // constructor argument.
        tabLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tabLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tabRecyclerView.layoutManager = tabLayoutManager

        tabAdapter = TabAdapter(context)
        tabRecyclerView.adapter = tabAdapter
        // The provider must be a ContactPhraseService, or the cast throws. The returned list must
        // be mutable for the sort and insert below.
        var tabs = (WordModule.provider as ContactPhraseService).getTabPhrases()
        tabs.sortWith(SortOrderComparator)
        val tabEntry = PhraseCategory(PHRASE_TAB_MINE_ID, context.getString(R.string.quick_phrases_my_phrases), 1)
        tabEntry.isSelected = true
        // The tab is inserted after sorting, so it stays first whatever the comparator decides.
        // For example, service tabs [A, B] become [mine, A, B] with mine selected.
        tabs.add(0, tabEntry)
        tabAdapter.setTabs(tabs)
        // Click positions index this same list, including the inserted first tab: the my-phrases
        // tab reloads every phrase, while any other tab loads only its own category id.
        tabAdapter.onTabClickListener = QuickPhrasesListener(this, Ref.ObjectRef<MutableList<PhraseCategory>>().also { it.element = tabs })
        // Screen readers announce the header as a clickable button that reads out the header text.
        ViewCompat.setAccessibilityDelegate(headerView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View?,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                host ?: return
                info.className = Button::class.java.name
                info.isClickable = true
                info.contentDescription = headerText.text
            }
        })
        // The list and the loading layout share the same two style ids, so they get matching
        // styling.
        ViewStyleFactory.getFactory().createStyleForContext(getContext())
            .createLoader("Quick_Setting_Phrases_Recyclerview")
            ?.addStyleId("KeyFeedBack_MiddleLayout")
            ?.applyStyle(recyclerView)
        ViewStyleFactory.getFactory().createStyleForContext(getContext())
            .createLoader("Quick_Setting_Phrases_Recyclerview")
            ?.addStyleId("KeyFeedBack_MiddleLayout")
            ?.applyStyle(iconLayout)
        ViewStyleFactory.getFactory().createStyleForContext(getContext())
            .createLoader("KeyFeedBack_Text")
            ?.applyStyle(headerText)
        ViewStyleFactory.getFactory().createStyleForContext(getContext())
            .createLoader("KeyFeedBack_SeekBar_bg")
            ?.applyStyle(headerLine)
        ViewStyleFactory.getFactory().createStyleForContext(getContext())
            .createLoader("KeyFeedBack_VoiceIcon")
            ?.applyStyle(headerAdd)
        // The service must be an ImeViewManager, or the cast throws. isSpecialMode picks the
        // smaller dp value in each pair below: 8 vs 10, 12 vs 16 and 24 vs 32.
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val textSize = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(getContext(), 14.0f))
        // The size is given in pixels because it has already been converted from dp and scaled, so
        // it is not scaled again.
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        ImeUtils.setRightMargin(headerAdd, ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(getContext(), 4.0f)))
        // The add icon is made square at a scaled 20 dp.
        ImeLayoutUtils.scaleCandidateHeight(DisplayUtils.dpToPx(getContext(), 20.0f)).let {
            ImeUtils.setViewHeight(headerAdd, it)
            ImeUtils.setViewWidth(headerAdd, it)
        }

        ImeLayoutUtils.scaleMaxWidth(DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 8.0f else 10.0f)).let {
            ImeUtils.setPadding(headerText, null, it, null, it)
        }

        ImeLayoutUtils.scaleMaxHeight(DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 12.0f else 16.0f))
            .let { ImeUtils.setPadding(recyclerView, it, null, it, null) }

        // The height adds the top padding onto the scaled base, so the content keeps the full base
        // height. Example: a base of 96 and padding of 12 give a height of 108, with 12 px of top
        // padding.
        ImeLayoutUtils.scaleMaxWidth(DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 24.0f else 32.0f)).let {
            val loadingPadding = ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(getContext(), 4.0f))
            ImeUtils.setViewHeight(nestedScrollLayout, it + loadingPadding)
            ImeUtils.setPaddingTop(nestedScrollLayout, loadingPadding)
        }

        // The spinner is square at a scaled 30 dp.
        ImeLayoutUtils.scaleCandidateHeight(DisplayUtils.dpToPx(getContext(), 30.0f)).let {
            ImeUtils.setViewHeight(iconView, it)
            ImeUtils.setViewWidth(iconView, it)
        }
        headerView.setOnClickListener(ContainerClickListener(this))
        // A tapped phrase is committed, tracked and the panel closed.
        adapter.onItemClickListener = PhraseSelectListener(this)
    }

    /**
     * Each call queues a new task on the shared executor, so repeated calls can overlap.
     */
    fun updatePhrases() {
        // The loaded list reaches the handler as the message object.
        JoviExecutor.ExecutorHolder.INSTANCE.execute(RefreshPhrasesTask(this))
    }

    /**
     * categoryId is passed through unchanged, including null.
     */
    fun loadPhrases(categoryId: String?) {
        // This uses the same handoff as updatePhrases, with the category's phrases newest first.
        JoviExecutor.ExecutorHolder.INSTANCE.execute(PhraseLoadTask(PhraseListSortHandler(this), categoryId))
    }

    /**
     * A null phrase yields a null type, which falls to the else branch and returns an empty
     * string. Types 0 and 1 return fixed strings whatever the entry holds, while type 2 asks the
     * phrase service for its tab name.
     */
    fun getPhraseText(phrase: WordEntry?): String {
        return when (phrase?.type) {
            PHRASE_TYPE_DEFAULT -> {
                context.getString(R.string.quick_phrases_my_phrases)
            }
            PHRASE_TYPE_GAME -> {
                context.getString(R.string.quick_phrases_game)
            }
            PHRASE_TYPE_COMMON -> {
                (WordModule.provider as ContactPhraseService).getTabName(phrase)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * The cast throws if the located settings service is another implementation.
     */
    fun sendKeyAction() {
        (ImeSettingLocator.getService() as SettingsServiceImpl).quickSettingPresent.sendKeyEvent(-11, false)
    }

    fun trackPhrase(phrase: String?) {
        // The phrase, null included, is wrapped in a one-element array alongside this view and the
        // fixed event id.
        PluginAgent.aop("QuickPhrasesContainer", "10135", null, this, arrayOf<Any?>(phrase))
    }
}
