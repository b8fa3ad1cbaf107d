/*
 * Builds a two-tab phrase panel from a vertical RecyclerView and two text tabs, with the adapter,
 * its item click listener and the presenter all created together with the container. Each tab tap
 * goes through selectTab, which resets the scroll position and gives the adapter the tab index as
 * its max-lines mode. When the tab was not already selected, selectTab also restyles both tabs and
 * queues a LoadTask carrying this container and the index. The adapter, presenter and phraseList
 * are public, so code holding the container can reach them. getTitle, sendDeleteKey and
 * reportEvent are helpers that such code can call back into.
 */
package com.vivo.ai.ime.setting.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import app.ime.holder.ImePanelService
import ime.setting.phrase.adapter.GameQuickPhrasesAdapter
import app.quicksetting.items.ContainerListener
import app.quicksetting.items.GameQuickPhrasesHandler
import app.quicksetting.items.LoadTask
import app.ime.skin.ViewStyleFactory
import module.api.WordModule
import app.thread.JoviExecutor
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 游戏快捷短语面板，包含“我的短语”和“游戏短语”两个标签
 */
class GameQuickPhrasesContainer @JvmOverloads constructor(context: Context)
    : SkinFrameLayout(context) {
    val adapter = GameQuickPhrasesAdapter(context, arrayListOf())
    /**
     * The presenter is built from a property initializer, which runs before the init block, so at
     * that moment recyclerView and both tabs are still unassigned.
     */
    val presenter = GameQuickPhrasesHandler(this)
    private val recyclerView: RecyclerView
    private val phrasesTv: TextView
    private val gameTv: TextView
    /**
     * Nothing in this class assigns it, so it stays null until set from outside.
     */
    var phraseList: List<WordEntry>? = null

    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        .apply {
            orientation = LinearLayoutManager.VERTICAL
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_quick_phrases, this)
        recyclerView = requireViewById(R.id.phrasesRecyclerView)
        phrasesTv = requireViewById(R.id.phrasesTv)
        gameTv = requireViewById(R.id.gameTv)
        recyclerView.layoutManager = layoutManager
        PhraseLoader.appContext = context
        recyclerView.adapter = adapter

        // If no loader exists for this style name, the safe call skips styling and the layout's
        // own look remains.
        ViewStyleFactory.getFactory().createStyleForContext(context)
            .createLoader("Game_Quick_Phrases_MainLayout")?.applyStyle(this)

        phrasesTv.setOnClickListener { selectTab(0) }
        gameTv.setOnClickListener { selectTab(1) }
        adapter.setOnItemClickListener(ContainerListener(this))
        // This class has not marked either tab selected yet, so this first call takes the
        // restyle-and-load branch unless the inflated layout already marks gameTv selected.
        selectTab(1)
    }

    /**
     * Any index other than 0 or 1 still scrolls to the top and changes the adapter mode, but it
     * restyles nothing and loads nothing.
     */
    private fun selectTab(index: Int) {
        recyclerView.scrollToPosition(0)
        adapter.setMaxLinesMode(index)
        // Tapping the tab that is already active skips the restyle and does not queue a second
        // load.
        if (index == 0) {
            if (!phrasesTv!!.isSelected) {
                phrasesTv!!.isSelected = true
                gameTv!!.isSelected = false
                phrasesTv!!.setBackground(
                    context.getDrawable(
                        R.drawable.bg_my_phrases_pressed
                    )
                )
                gameTv!!.setBackground(
                    context.getDrawable(
                        R.drawable.bg_game_phrases_normal
                    )
                )
                phrasesTv!!.setAlpha(1f)
                gameTv!!.setAlpha(0.7f)
                JoviExecutor.Holder.INSTANCE.execute(LoadTask(this,index))
            }
        } else if (index == 1) {
            if (!gameTv!!.isSelected) {
                phrasesTv!!.isSelected = false
                gameTv!!.isSelected = true
                phrasesTv!!.setBackground(context.getDrawable(R.drawable.bg_my_phrases_normal))
                gameTv!!.setBackground(context.getDrawable(R.drawable.bg_game_phrases_pressed))
                phrasesTv!!.setAlpha(0.7f)
                gameTv!!.setAlpha(1f)
                JoviExecutor.Holder.INSTANCE.execute(LoadTask(this, index))
            }
        }
    }



    /**
     * The entry's type picks the title: 0 and 1 give fixed strings, 2 asks the word provider for a
     * tab name, and a null entry or any other type gives an empty string.
     */
    fun getTitle(entry: WordEntry?): String {

        return when (entry?.type) {
            0 -> context.getString(R.string.quick_phrases_my_phrases)
            1 -> context.getString(R.string.quick_phrases_game)

            2 -> WordModule.provider.getTabName(entry)
            else -> {
                ""
            }
        }
    }





    fun sendDeleteKey() {
        ImePanelService.imePanel.sendKeyEvent(-11, false)
    }

    /**
     * The event string is passed as the only element of the argument array, with this container as
     * the target, under a fixed tag and id.
     */
    fun reportEvent(event: String) {
        PluginAgent.aop("QuickPhrasesContainer", "10135", null, this, arrayOf<Any?>(event))
    }


}
