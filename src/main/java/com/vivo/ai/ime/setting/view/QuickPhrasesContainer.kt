package com.vivo.ai.ime.setting.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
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

import com.bumptech.glide.Glide

import app.data.entity.PhraseCategory
import app.data.entity.WordEntry
import app.thread.JoviExecutor
import ime.view.manager.ImeViewManager
import app.cloud.service.ContactPhraseService
import core.ime.app.common.service.extension.view.setPadding
import core.ime.app.common.service.extension.view.setPaddingTop
import core.ime.app.common.service.extension.view.setRightMargin
import core.ime.app.common.service.extension.view.setViewHeight
import core.ime.app.common.service.extension.view.setViewWidth
import app.ime.settings.QuickSettingPresent
import ime.setting.phrase.adapter.PhrasesAdapter
import ime.setting.phrase.adapter.TabAdapter
import app.quicksetting.items.SortOrderComparator
import app.ime.layout.ImeViewManagerLocator
import core.ime.app.common.ui.panel.layout.helper.scaleCandidateHeight
import core.ime.app.common.ui.panel.layout.helper.scaleFloatHeight
import core.ime.app.common.ui.panel.layout.helper.scaleKeyboardHeight
import core.ime.app.common.ui.panel.layout.helper.scaleMaxHeight
import core.ime.app.common.ui.panel.layout.helper.scaleMaxWidth
import module.api.WordModule
import core.ime.app.common.ui.panel.theme.ThemeManager
import app.util3.DisplayUtils
import app.util3.PhraseLoader

import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.vcodeless.PluginAgent

class QuickPhrasesContainer(context: Context) : SkinFrameLayout(context) {
    private var adapter: PhrasesAdapter = PhrasesAdapter(context, ArrayList())
    private var phrases: MutableList<WordEntry> = ArrayList()

    // Shows the loaded phrases on the main thread.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            iconLayout.visibility = View.GONE
            adapter.updatePhrases(phrases)
        }
    }
    private val recyclerView: RecyclerView
    private val iconLayout: View
    private val iconView: SkinImageView
    private val nestedScrollLayout: View
    private val headerView: View
    private val headerAdd: ImageView
    private val headerText: TextView
    private val headerLine: View
    private val tabRecyclerView: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val tabLayoutManager: LinearLayoutManager
    private val tabAdapter: TabAdapter
    companion object {
        private const val PHRASE_TYPE_DEFAULT = 0
        private const val PHRASE_TYPE_GAME = 1
        private const val PHRASE_TYPE_COMMON = 2
        private const val PHRASE_TAB_MINE_ID = "0"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_quick_phrases, this)
        findViewById<View>(R.id.phrases_mainLayout)
        recyclerView = findViewById(R.id.phrases_recyclerView)
        iconLayout = findViewById(R.id.iconLayout)
        iconView = findViewById(R.id.icon_view)
        Glide.with(context).load(R.drawable.phrase_progress_light).into(iconView)
        // The loading animation starts hidden. Only a tab click shows it; the first load does not.
        iconLayout.visibility = View.GONE
        nestedScrollLayout = findViewById(R.id.nestedScrollLayout)

        tabRecyclerView = findViewById(R.id.phrase_tab)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        PhraseLoader.init(context)
        // This load starts before the adapter is attached, and its result reaches the list only
        // through the handler.
        updatePhrases()
        headerView =
            LayoutInflater.from(context).inflate(R.layout.quick_phrases_item_header, recyclerView, false)
        headerAdd = headerView.findViewById(R.id.headerAdd)
        headerText = headerView.findViewById(R.id.headerTV)
        headerLine = headerView.findViewById(R.id.headerLine)
        adapter.headerView = headerView

        recyclerView.adapter = adapter

        tabLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The manager is built vertical, but this overrides it, so tabs scroll sideways.
        tabLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tabRecyclerView.layoutManager = tabLayoutManager

        tabAdapter = TabAdapter(context)
        tabRecyclerView.adapter = tabAdapter
        var tabs = (WordModule.get() as ContactPhraseService).getTabPhrases() as MutableList<PhraseCategory>
        tabs.sortWith(SortOrderComparator)
        // The my-phrases tab is inserted after sorting, so it always stays first and starts
        // selected.
        val tabEntry = PhraseCategory(PHRASE_TAB_MINE_ID, context.getString(R.string.quick_phrases_my_phrases), 1)
        tabEntry.isSelected = true
        tabs.add(0, tabEntry)
        tabAdapter.setTabs(tabs)
        tabAdapter.setOnTabClickListener(
            object : TabAdapter.OnTabClickListener {
                override fun onTabClick(position: Int) {
                    // Click positions index this same list, including the inserted first tab.
                    val tab = tabs[position]
                    iconLayout.visibility = View.VISIBLE
                    // The my-phrases tab reloads every phrase, while any other tab loads only its
                    // own category id.
                    if (tab.id == PHRASE_TAB_MINE_ID) {
                        updatePhrases()
                    } else {
                        loadPhrases(tab.id)
                    }
                }
            }
        )
        // Screen readers announce the header as a clickable button labelled with its text.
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
        ThemeManager.getInstance().bindCurrThemeComponentFactory(getContext())
            .createLoader("Quick_Setting_Phrases_Recyclerview")
            .addStyleId("KeyFeedBack_MiddleLayout")
            .applyStyle(recyclerView)
        ThemeManager.getInstance().bindCurrThemeComponentFactory(getContext())
            .createLoader("Quick_Setting_Phrases_Recyclerview")
            .addStyleId("KeyFeedBack_MiddleLayout")
            .applyStyle(iconLayout)
        ThemeManager.getInstance().bindCurrThemeComponentFactory(getContext())
            .createLoader("KeyFeedBack_Text")
            .applyStyle(headerText)
        ThemeManager.getInstance().bindCurrThemeComponentFactory(getContext())
            .createLoader("KeyFeedBack_SeekBar_bg")
            .applyStyle(headerLine)
        ThemeManager.getInstance().bindCurrThemeComponentFactory(getContext())
            .createLoader("KeyFeedBack_VoiceIcon")
            .applyStyle(headerAdd)
        val config = (ImeViewManagerLocator.get() as ImeViewManager).currentConfig
        val textSize = DisplayUtils.dpToPx(getContext(), 14.0f).scaleKeyboardHeight()
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        headerAdd.setRightMargin(DisplayUtils.dpToPx(getContext(), 4.0f).scaleFloatHeight())
        (DisplayUtils.dpToPx(getContext(), 20.0f).scaleCandidateHeight()).let {
            headerAdd.setViewHeight(it)
            headerAdd.setViewWidth(it)
        }

        // Special mode uses tighter spacing: 8, 12 and 24 dp instead of 10, 16 and 32 dp, before
        // scaling.
        DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 8.0f else 10.0f).scaleMaxWidth().let {
            headerText.setPadding(null, it, null, it)
        }

        DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 12.0f else 16.0f)
            .scaleMaxHeight()
            .let { recyclerView.setPadding(it, null, it, null) }

        // The loading area gets an extra 4 dp of height, used as top padding, so its content keeps
        // the full base height. For example, 32 + 4 = 36 dp before scaling.
        DisplayUtils.dpToPx(getContext(), if (config.isSpecialMode) 24.0f else 32.0f).scaleMaxWidth().let {
            val loadingPadding = DisplayUtils.dpToPx(getContext(), 4.0f).scaleFloatHeight()
            nestedScrollLayout.setViewHeight(it + loadingPadding)
            nestedScrollLayout.setPaddingTop(loadingPadding)
        }

        (DisplayUtils.dpToPx(getContext(), 30.0f).scaleCandidateHeight()).let {
            iconView.setViewHeight(it)
            iconView.setViewWidth(it)
        }
        headerView.setOnClickListener {
            sendKeyAction()
        }
        // Only the phrase text is tracked, and the item index is ignored.
        adapter.setOnItemClickListener { index, phrases -> trackPhrase(phrases) }
    }

    fun updatePhrases() {
        JoviExecutor.ExecutorHolder.INSTANCE.execute {
            this@QuickPhrasesContainer.phrases = PhraseLoader.loadAllPhrases()
            // The list is assigned before the post, so the handler reads the new result.
            handler.sendEmptyMessage(0)
        }
    }

    fun loadPhrases(categoryId: String?) {
        // This uses the same handoff as updatePhrases: store the data, then post to the handler.
        val callback = { data: MutableList<WordEntry> -> run {
            this@QuickPhrasesContainer.phrases = data
            handler.sendEmptyMessage(0)
        } }
        JoviExecutor.ExecutorHolder.INSTANCE.execute { callback(PhraseLoader.loadPhrases(categoryId)) }
    }

    fun getPhraseText(phrase: WordEntry?): String {
        // A null phrase or an unrecognised type yields an empty string.
        return when (phrase?.type) {
            PHRASE_TYPE_DEFAULT -> {
                context.getString(R.string.quick_phrases_my_phrases)
            }
            PHRASE_TYPE_GAME -> {
                context.getString(R.string.quick_phrases_game)
            }
            PHRASE_TYPE_COMMON -> {
                (WordModule.get() as ContactPhraseService).getTabName(phrase)
            }
            else -> {
                ""
            }
        }
    }

    fun sendKeyAction() {
        QuickSettingPresent().sendKeyEvent(-11, false)
    }

    fun trackPhrase(phrase: String?) {
        PluginAgent.aop("QuickPhrasesContainer", "10135", null, this, arrayOf<Any?>(phrase))
    }
}
