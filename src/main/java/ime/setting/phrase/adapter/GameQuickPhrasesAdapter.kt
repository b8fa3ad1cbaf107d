/*
 * Shows game quick phrases as RecyclerView rows of phrase content, and each row gets a click
 * listener bound to its position. A max-lines mode lets rows expand, and the last row hides its
 * divider.
 */
package ime.setting.phrase.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import com.vivo.ai.ime.setting.R

class GameQuickPhrasesAdapter(private val context: Context, private var phrases: List<WordEntry>?) :
	RecyclerView.Adapter<GameQuickPhrasesAdapter.ViewHolder>() {

	/**
	 * The adapter never calls this itself. GameQuickPhraseClickListener reads it and casts it to
	 * ContainerListener.
	 */
	private var listener: OnItemClickListener? = null
	/**
	 * A value of 1 shows the full text. Null or any other value truncates to one line with an
	 * ending ellipsis.
	 */
	private var maxLinesMode: Int? = null

	/**
	 * This does not notify the RecyclerView, so callers must trigger a refresh themselves.
	 */
	fun setPhrases(phrases: List<WordEntry>?) {
		this.phrases = phrases
	}

	fun getPhrases(): List<WordEntry>? {
		return phrases
	}

	fun setMaxLinesMode(i : Int){
		maxLinesMode = i
	}

	fun getContext(): Context {
		return context
	}

	fun getOnItemClickListener(): OnItemClickListener? {
		return listener
	}

	fun setOnItemClickListener(listener: OnItemClickListener?) {
		this.listener = listener
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		if (phrases == null || phrases!!.isEmpty()) {
			return
		}
		val phrase = phrases!!.get(position)
		holder.title?.text = phrase.content
		// With 3 phrases, position 2 gives 2+1 == 3, so only the last row hides its divider.
		holder.bottomLine?.visibility = if(position + 1 == phrases!!.size) View.GONE else View.VISIBLE
		when (maxLinesMode){
			1 -> holder.title?.maxLines = Int.MAX_VALUE
			else -> {
				holder.title?.maxLines = 1
				holder.title?.ellipsize = TextUtils.TruncateAt.END
			}
		}

		// A new listener is set on every bind, capturing this position.
		holder.itemView.setOnClickListener(GameQuickPhraseClickListener(this, position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_quick_phrases_recycler_item, parent, false))
	}

	override fun getItemCount(): Int {
		return if (phrases != null) {
			phrases!!.size
		} else {
			0
		}
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var title: TextView? = null
		var bottomLine : View? = null

		/**
		 * Styles come from named loaders. When a loader is null, that view is left unstyled by
		 * this step.
		 */
		init {
			title = itemView.findViewById(R.id.recycler_item_name)
			bottomLine = itemView.findViewById(R.id.bottomLine)
			(ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory).createLoader("Game_Quick_Item_TextView")?.applyStyle(title)
			(ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory).createLoader("Game_Quick_Item_Line")?.applyStyle(bottomLine)
		}
	}

	/**
	 * This is an empty marker type, and clicks rely on the concrete listener being a
	 * ContainerListener.
	 */
	interface OnItemClickListener
}
