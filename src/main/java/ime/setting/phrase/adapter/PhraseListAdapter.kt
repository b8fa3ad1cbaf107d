/*
 * Backs the drag-sortable editing list. Its phrases list is the activity's phraseList itself, so
 * deletions here and moves by DragMoveListener change what a save writes. Rows reuse views through
 * a tagged holder and show the title, the content, a delete icon and a move icon.
 */
package ime.setting.phrase.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.data.entity.WordEntry
import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R

/**
 * A null list yields zero rows.
 */
class PhraseListAdapter(val context: Context, var phrases: MutableList<WordEntry>?) : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    class ViewHolder {
        var title: TextView? = null
        var desc: TextView? = null
        var deleteButton: ImageView? = null
        var moveButton: ImageView? = null
    }

    /**
     * Rebinding every row after removal refreshes the positions that the delete listeners
     * captured.
     */
    fun removeItem(position: Int) {
        phrases?.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (phrases != null) {
            phrases!!.size
        } else {
            0
        }
    }

    override fun getItem(position: Int): Any? {
        return if (null != phrases) {
            phrases!!.get(position)
        } else {
            null
        }
    }

    /**
     * The id is the position, so ids change whenever rows move or are deleted.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View?
        var holder: ViewHolder
        val phrase = phrases?.get(position) as WordEntry
        if (null == convertView) {
            holder = ViewHolder()
            // The night-mode white tint is applied only when a row is first inflated, and reused
            // rows keep the tint they were created with.
            view = inflater.inflate(R.layout.edit_phrases_recycler_item, null)
            holder.title = view.requireViewById<TextView>(R.id.tv_phrases_title)
            holder.desc = view.requireViewById<TextView>(R.id.tv_phrases_desc)
            holder.deleteButton = view.requireViewById<ImageView>(R.id.img_delete_item)
            holder.moveButton = view.requireViewById<ImageView>(R.id.img_move_item)
            view.tag = holder
            if (NightModeUtils.isNightMode()) {
                holder.deleteButton?.setColorFilter(Color.WHITE)
                holder.moveButton?.setColorFilter(Color.WHITE)
            }
        } else {
            view = convertView
            holder = view.getTag() as ViewHolder
        }
        holder.title?.setText(phrase.title)
        // A null or empty title hides the title view, leaving only the content.
        holder.title?.setVisibility(if (phrase.title.isNullOrEmpty()) View.GONE else View.VISIBLE)
        holder.desc?.setText(phrase.content)
        // The position is fixed at bind time, and the refresh in removeItem rebinds rows with
        // updated positions.
        holder.deleteButton?.setOnClickListener { removeItem(position) }
        return view
    }
}
