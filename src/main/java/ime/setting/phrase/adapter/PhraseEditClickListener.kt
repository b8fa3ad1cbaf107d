/*
 * Opens the phrase editor for a tapped row of PhrasesRecyclerAdapter. It builds an Intent to
 * AddAndEditPhrasesActivity, marks it as an edit and attaches the phrase taken from
 * MyPhrasesActivity's list. It then starts that Intent from the listener's activity. If the
 * adapter has no listener, nothing happens.
 */
package ime.setting.phrase.adapter

import android.content.Intent
import android.view.View
import app.ime.voicesetting.MyPhrasesItemClickListener
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity
import com.vivo.ai.ime.vcodeless.PluginAgent

class PhraseEditClickListener : View.OnClickListener {
    private val adapter: PhrasesRecyclerAdapter
    private val position: Int

    constructor(adapter: PhrasesRecyclerAdapter, position: Int) {
        this.adapter = adapter
        this.position = position
    }

    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        val listener: PhrasesRecyclerAdapter.OnItemClickListener? = adapter.getOnItemClickListener()
        if (listener != null) {
            // Row 0 is taken to be a header, so adapter position 1 maps to phrase 0. The index
            // must fall inside the phrase list.
            val index: Int = position - 1
            // The listener must be a MyPhrasesItemClickListener, otherwise this cast throws.
            val holder: MyPhrasesItemClickListener = listener as MyPhrasesItemClickListener
            val editIntent = Intent(
                holder.activity,
                AddAndEditPhrasesActivity::class.java
            )
            editIntent.putExtra("edit_type", "edit_phrases")
            // If getPhrases returns null, the extra is put as null rather than throwing.
            editIntent.putExtra(
                "phrases_item",
                MyPhrasesActivity.getPhrases(holder.activity!!)
                    ?.get(index)
            )
            holder.activity!!.startActivity(editIntent)
        }
    }
}
