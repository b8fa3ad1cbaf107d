/*
 * Feeds a RecyclerView with a row of MemeTab items, each shown either as a tinted icon or as its
 * name text. updateItems replaces the list and sets the selected index. Each bind then does three
 * things: it colours the tab by whether its adapter position equals selectedIndex, shows or
 * consumes the item's badge dot through BadgeManager, and attaches a GroupTabClickHandler carrying
 * the listener. setOnTabClickListener must have been called before any bind, because
 * onBindViewHolder unwraps the listener with !!.
 */
package app.keyboard.face.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.badge.input.BadgeManager
import app.emoji.meme.model.MemeTab
import app.ime.layout.ImeLayoutUtils
import app.calendar.lunar.ImeUtils
import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinTextView

class GroupTabAdapter(
    private val context: Context
) : RecyclerView.Adapter<GroupTabAdapter.GroupTabViewHolder>() {

    private val items = ArrayList<MemeTab>()
    /**
     * Nothing here checks this index against items.size. getSelectedName guards against that, and
     * an index past the end simply leaves every tab unselected on bind.
     */
    private var selectedIndex = 0
    private var listener: GroupTabClickListener? = null

    interface GroupTabClickListener

    fun setOnTabClickListener(listener: GroupTabClickListener?) {
        this.listener = listener
    }

    /**
     * Each incoming tab is rebound before it is stored. Its elements are copied into the adapter's
     * own list, so later adds or removes on newItems do not reach the adapter. setSelectedIndex
     * then redraws everything.
     */
    fun updateItems(newItems: List<MemeTab>, index: Int) {
        items.clear()
        for (item in newItems) {
            item.rebind()
        }
        items.addAll(newItems)
        setSelectedIndex(index)
    }

    fun clearItems() {
        // Leaves no tabs and selection 0, so getSelectedName returns an empty string because 0 >=
        // 0.
        updateItems(java.util.ArrayList(), 0)
    }

    fun getSelectedName(): String {
        // Covers both an empty list and an index left over from a longer list.
        if (selectedIndex >= items.size) return ""
        return items[selectedIndex].name ?: ""
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupTabViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.face_group_tab_item, parent, false)
        return GroupTabViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: GroupTabViewHolder, position: Int) {
        val item = items[position]
        val selected = selectedIndex
        // Throws if no listener was set before the first bind.
        val clickListener = listener!!
        // The flag is stored on the item so GroupTabClickHandler can ignore taps on the current
        // tab. It is compared with the holder's adapter position rather than the position
        // parameter.
        item.isSelected = selected == holder.getAdapterPosition()

        // Type 1 shows only the drawable; every other type shows only the name text.
        if (item.getType() == 1) {
            holder.imageView.setImageDrawable(item.drawable)
            holder.imageView.setVisibility(View.VISIBLE)
            holder.nameView.setVisibility(View.GONE)
        } else {
            holder.nameView.setText(item.name)
            holder.imageView.setVisibility(View.GONE)
            holder.nameView.setVisibility(View.VISIBLE)
        }

        holder.nameView.setTypeface(item.mTypeFace)

        // The icon is tinted with the same colour as the text, so icon tabs also change colour
        // with selection.
        if (item.isSelected) {
            holder.itemView.setBackground(item.backgroundColorSelected)
            val textColor = item.colorSelected
            holder.nameView.setTextColor(textColor)
            holder.imageView.setColorFilter(textColor)
        } else {
            holder.itemView.setBackground(item.backgroundColor)
            val textColor = item.color
            holder.nameView.setTextColor(textColor)
            holder.imageView.setColorFilter(textColor)
        }

        // Red dot on tabs that still carry a badge; cleared once the tab is selected
        if (item.tagId != -1 && BadgeManager.shouldShowMemeBadge(item.tagId)) {
            // A selected tab with a pending badge hides its dot and marks the badge shown during
            // bind. The badge is therefore consumed just by being drawn while selected. A tagId of
            // -1 never shows a dot.
            if (selected == holder.getAdapterPosition()) {
                holder.redDotView.setVisibility(View.GONE)
                BadgeManager.markMemeShown(item.tagId)
            } else {
                holder.redDotView.setVisibility(View.VISIBLE)
            }
        } else {
            holder.redDotView.setVisibility(View.GONE)
        }

        // A fresh handler is attached on every bind, capturing this item and the current listener.
        holder.itemView.setOnClickListener(GroupTabClickHandler(holder, item, clickListener))
    }

    override fun getItemCount(): Int = items.size

    class GroupTabViewHolder(
        val context: Context,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val nameView: SkinTextView = itemView.findViewById<SkinTextView>(R.id.item_name)!!
        val imageView: SkinImageView = itemView.findViewById<SkinImageView>(R.id.item_image)!!
        val redDotView: ImageView = itemView.findViewById<ImageView>(R.id.view_red_dot)!!

        init {
            // The same scaled padding is used inside the tab and as left and right margins, so
            // neighbouring tabs sit two paddings apart.
            val padding = ImeLayoutUtils.scaleKeyboardWidth(
                context.getResources().getDimensionPixelSize(R.dimen.kb_face_bottom_item_padding)
            )
            itemView.setPadding(padding, 0, padding, 0)
            ImeUtils.setLeftMargin(itemView, padding)
            ImeUtils.setRightMargin(itemView, padding)

            // The dot and the icon are square and scaled by candidate height, while padding
            // follows keyboard width and text size follows keyboard height.
            val dotSize = ImeLayoutUtils.scaleCandidateHeight(
                context.getResources().getDimensionPixelSize(R.dimen.badge_size)
            )
            ImeUtils.setViewHeight(redDotView, dotSize)
            ImeUtils.setViewWidth(redDotView, dotSize)

            val iconSize = ImeLayoutUtils.scaleCandidateHeight(
                context.getResources().getDimensionPixelSize(R.dimen.kb_face_bottom_item_size)
            )
            ImeUtils.setViewHeight(imageView, iconSize)
            ImeUtils.setViewWidth(imageView, iconSize)

            val textSize = ImeLayoutUtils.scaleKeyboardHeight(
                context.getResources().getDimensionPixelSize(R.dimen.kb_face_bottom_item_text_size)
            ).toFloat()
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled pixel value is applied
            // unchanged.
            nameView.setTextSize(0, textSize)
        }
    }
}
