/*
 * Lists phrases in a RecyclerView below an optional header view at position 0. Row p shows
 * phrases[p - 1] and gets a PhraseEditClickListener holding the adapter and its position.
 */
package ime.setting.phrase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.R

class PhrasesRecyclerAdapter(private val context: Context, private var phrases: MutableList<WordEntry>?) :
	RecyclerView.Adapter<PhrasesRecyclerAdapter.ViewHolder>() {

	private var listener: OnItemClickListener? = null
	private var headerView: View? = null
	/**
	 * Replaces the contents in place, so the list given to the constructor is mutated. A null list
	 * stays null and only a refresh happens.
	 */
	fun setPhrases(phrases: List<WordEntry>?) {
		this.phrases?.clear()
		if (phrases != null) {
			this.phrases?.addAll(phrases)
		}
		notifyDataSetChanged()
	}

	fun getHeaderView(): View? {
		return headerView
	}

	fun setHeaderView(headerView: View) {
		this.headerView = headerView
		// Announces the header as a new item at position 0.
		notifyItemInserted(0)
	}

	fun getOnItemClickListener(): OnItemClickListener? {
		return listener
	}

	fun setOnItemClickListener(listener: OnItemClickListener?) {
		this.listener = listener
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return if (headerView != null && viewType == 1) {
			// The header holder wraps the supplied View itself, and its init skips the title and
			// description lookup.
			ViewHolder(headerView!!)
		} else ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_phrases_recycler_item, parent, false))
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		if (getItemViewType(position) == 1) {
			return
		}
		// With 3 phrases the count is 4, and position 1 shows phrases[0].
		val phrase = phrases?.get(position - 1)
		holder.title?.text = phrase?.title
		holder.title?.setVisibility(if (phrase?.title.isNullOrEmpty()) View.GONE else View.VISIBLE)
		holder.desc?.text = phrase?.content
		// The adapter position, not the phrase index, is passed on.
		holder.itemView.setOnClickListener(PhraseEditClickListener(this, position))
	}

	// view type 1 is the header row at position 0
	override fun getItemViewType(position: Int): Int {
		if (headerView == null) {
			return 0
		}
		if (position == 0) {
			return 1
		}
		return 0
	}

	override fun getItemCount(): Int {
		// One is added to the phrase count for the slot at position 0.
		return (if (phrases != null) phrases!!.size else 0) + 1
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var title: TextView? = null
		var desc: TextView? = null

		init {
			if (itemView !== headerView) {
				title = itemView.findViewById(R.id.tv_phrases_title)
				desc = itemView.findViewById(R.id.tv_phrases_desc)
			}
		}
	}

	interface OnItemClickListener
}
