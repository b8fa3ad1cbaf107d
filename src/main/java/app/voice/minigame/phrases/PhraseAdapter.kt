/*
 * RecyclerView adapter that lists WordEntry phrases, one inflated row per entry. setItems swaps
 * the list and redraws every row; a null list counts as zero items. Each bind sets the row's text,
 * hides its divider only on the last row and attaches a PhraseClickListener for its position,
 * which goes through onItemClickListener. View holders find the text and divider views, scale the
 * text size and apply skin styles once, when created.
 */
package app.voice.minigame.phrases

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import com.vivo.ai.ime.voice.R

class PhraseAdapter(val context: Context, private var items: List<WordEntry>?) :
        RecyclerView.Adapter<PhraseAdapter.PhraseViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    fun setItems(newList: List<WordEntry>) {
        this.items = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhraseViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.mini_game_phrases_recycler_item, parent, false)
        return PhraseViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: PhraseViewHolder, position: Int) {
        if (items == null || items?.isEmpty() as Boolean) {
            return
        }

        val item: WordEntry = items!!.get(position)
        if (viewHolder.phraseText != null) {
            viewHolder.phraseText!!.setText(item.content)
        }
        if (viewHolder.bottomLine != null) {
            // The divider is hidden only on the last row, e.g. position 4 of 5 items, so the list
            // ends without a trailing line.
            viewHolder.bottomLine!!.visibility = if (items != null && position + 1 == items?.size) View.GONE else View.VISIBLE
        }
        // A new listener is set on every bind because recycled rows move to other positions, and
        // the stored position must match the current item.
        viewHolder.itemView.setOnClickListener(PhraseClickListener(this, position))
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    interface OnItemClickListener

    inner class PhraseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var phraseText: TextView? = null
        var bottomLine: View? = null

        init {
            phraseText = itemView.findViewById(R.id.mini_recycler_item_name) as TextView?
            bottomLine = itemView.findViewById(R.id.mini_bottomLine)
            if (phraseText != null) {
                // Text size is the common text dimension passed through scaleComposeBar, in
                // pixels.
                phraseText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ImeLayoutUtils.scaleComposeBar(
                                context.resources.getDimensionPixelSize(R.dimen.common_text_size))
                                .toFloat()
                )
            }
            ((ViewStyleFactory.getFactory().createStyleForContext(this@PhraseAdapter.context) as ComponentFactory).createLoader("Game_Quick_Item_TextView") as StyleRequest).applyStyle(phraseText)
            ((ViewStyleFactory.getFactory().createStyleForContext(this@PhraseAdapter.context) as ComponentFactory).createLoader("Game_Quick_Item_Line") as StyleRequest).applyStyle(bottomLine)
        }
    }
}
