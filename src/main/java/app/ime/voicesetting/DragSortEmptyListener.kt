/*
 * Supplies the drag list's sort listener for the phrase-editing screen, adding no behaviour beyond
 * holding the activity.
 */
package app.ime.voicesetting

import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity
import com.vivo.ai.ime.setting.view.dragsortlistview.DragSortListView

class DragSortEmptyListener(val activity: EditPhrasesListActivity) : DragSortListView.SortListener
