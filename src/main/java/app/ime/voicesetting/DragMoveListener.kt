/*
 * Moves a dragged phrase within the adapter's live list by removing it at from and reinserting it
 * at to.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity
import com.vivo.ai.ime.setting.view.dragsortlistview.DragSortListView

class DragMoveListener(val activity: EditPhrasesListActivity) : DragSortListView.MoveListener {
	override fun moveItem(from: Int, to: Int) {
		if (from == to) {
			return
		}
		val item = activity.adapter?.phrases?.get(
			from
		) as WordEntry? ?: throw TypeCastException("null cannot be cast to non-null type com.vivo.ai.ime.db.bean.Phrase")
		activity.adapter?.let { adapter ->
			adapter.phrases?.removeAt(from)
			adapter.notifyDataSetChanged()
		}
		activity.adapter?.let { adapter ->
			adapter.phrases?.add(to, item)
			adapter.notifyDataSetChanged()
		}
	}
}
