/*
 * Shows the user's phrases in a drag-sortable list so their order can be edited. onCreate sets up
 * the title bar with a cancel button and a complete button, adds a header row that cannot be
 * selected, and queues LoadEditPhrasesTask on the shared executor to fill the list. Title-bar
 * clicks and the list's drop and remove events go to listener classes that are given this
 * activity. Pending handler work is dropped in onDestroy.
 */
package com.vivo.ai.ime.setting.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater

import app.data.entity.WordEntry
import ime.setting.phrase.adapter.PhraseListAdapter
import app.ime.voicesetting.ClearAllClickListener
import app.ime.voicesetting.DragMoveListener
import app.ime.voicesetting.DragSortEmptyListener
import app.ime.voicesetting.LoadEditPhrasesTask
import app.ime.voicesetting.SavePhrasesClickListener
import app.thread.JoviExecutor
import app.util3.PhraseLoader

import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.view.dragsortlistview.DragSortListView
import com.vivo.common.BbkTitleView

/**
 * 短语编辑列表顺序页
 * PackageName: com.vivo.ai.ime.setting.activity
 */
class EditPhrasesListActivity : Activity() {

    lateinit var dragSortListView: DragSortListView
    var adapter: PhraseListAdapter? = null
    var phraseList: MutableList<WordEntry>? = null
    var titleBar: BbkTitleView? = null

    val originalList: MutableList<WordEntry> = ArrayList()
    var displayList = mutableListOf<WordEntry>()

    val handler = Handler(Looper.getMainLooper())

    override fun onBackPressed() {
        // Only on API 29 (Q) does back call finishAfterTransition; every other level uses the
        // default handling.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            super.onBackPressed()
        } else {
            finishAfterTransition()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.layout_edit_phrases_list)

        titleBar = findViewById(R.id.titleBar)
        titleBar?.setCenterText(getString(R.string.edit_phrases_list))
        titleBar?.showLeftButton()
        titleBar?.setLeftButtonText(getString(R.string.cancel))
        titleBar?.showRightButton()
        titleBar?.setRightButtonText(getString(R.string.edit_phrases_btn_complete))

        dragSortListView = requireViewById(R.id.follow_list)
        val header = LayoutInflater
            .from(this)
            .inflate(R.layout.my_phrases_item_header, dragSortListView, false)
        // The header is inflated with the list as parent for its layout params but not attached,
        // then added with isSelectable false so taps on it are not list item clicks.
        dragSortListView.addHeaderView(header, null, false)

        // Set before the load task is queued, so PhraseLoader has a context when the task runs.
        PhraseLoader.appContext = applicationContext
        JoviExecutor.Holder.INSTANCE.execute(LoadEditPhrasesTask(this))

        titleBar?.setLeftButtonClickListener(ClearAllClickListener(this))
        titleBar?.setRightButtonClickListener(SavePhrasesClickListener(this))
        dragSortListView.setDropListener(DragMoveListener(this))
        dragSortListView.setRemoveListener(DragSortEmptyListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback and message on the main-looper handler, so none runs
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
