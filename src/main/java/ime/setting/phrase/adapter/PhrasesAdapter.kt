/*
 * Adapter for the quick-phrase list, with an optional header row at position 0. The header takes
 * part only when setHeaderView has received a view and needHeaderShown is true. In that case the
 * item count is the list size plus one, and every normal row reads items[position - 1]. Each bind
 * attaches a PhraseItemClickListener and a PhraseAccessibilityDelegate carrying the raw adapter
 * position. Both apply the same needHeaderShown offset. The view holder styles each row from skin
 * loaders, and the bind step scales the text size and padding to the keyboard.
 */
package ime.setting.phrase.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.calendar.lunar.ImeUtils
import app.util3.DisplayUtils
import com.vivo.ai.ime.setting.R

/**
 * @description:常用语列表的Adapter.
 */
class PhrasesAdapter constructor(context: Context, phraseItems: List<WordEntry>?) : RecyclerView.Adapter<PhrasesAdapter.PhraseViewHolder>() {
    val context: Context
    private var phraseWordItems: List<WordEntry>? = null
    var onItemClickListener: OnItemClickListener? = null
    private var headerView: View? = null

    /**
     * 用于控制第一个头布局是否显示的变量.
     */
    @JvmField
    var needHeaderShown = true

    /**
     * 设置选中点击的布局头, 并且更新第一项.
     */
    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        // Tells RecyclerView that a row was added at position 0, so the existing rows shift down
        // by one.
        notifyItemInserted(0)
    }


    fun getPhraseWordItems(): List<WordEntry>? {
        return phraseWordItems
    }

    fun setPhraseItems(phraseItems: List<WordEntry>?) {
        phraseWordItems = phraseItems
        // Rebinds every row, so items and the header offset are read again.
        notifyDataSetChanged()
    }

    /**
     * Does not notify RecyclerView. TabClickListener reloads the phrases right after calling this,
     * and that reload is what makes the new offset visible.
     */
    fun setNeedHeaderShown(needHeaderShown: Boolean) {
        this.needHeaderShown = needHeaderShown
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): PhraseViewHolder {
        // Every header holder wraps the same single headerView instance.
        return if (headerView != null && viewType == TYPE_HEADER) {
            PhraseViewHolder(headerView!!)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.quick_phrases_recycler_item, parent, false)
            PhraseViewHolder(view)
        }
    }

    override fun onBindViewHolder(
            viewHolder: PhraseViewHolder,
            wordPosition: Int
    ) {
        val position: Int = wordPosition
        // The header row carries no phrase, and its holder has null nameView and bottomLine, so
        // binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return
        }
        val useActualSize: Int = 1
        val items: List<WordEntry>? = phraseWordItems
        // With a null or empty list the count is at most 1, which is the header, so normal rows do
        // not reach this point in that case.
        if (items == null || items.isEmpty()) {
            return
        }
        // useActualSize is the header offset of 1. For example, with the header shown, position 1
        // reads items[0].
        val item: WordEntry = if (needHeaderShown) items.get(position - useActualSize) else items.get(position)
        viewHolder.nameView?.setText(item.content)
        // Rows are limited to one line while the header is shown and to two lines otherwise.
        viewHolder.nameView?.setMaxLines(if (!needHeaderShown) 2 else useActualSize)
        // The last row (items.size with the header shown, else items.size - 1) hides its bottom divider.
        viewHolder.bottomLine?.visibility = if (position == (if (needHeaderShown) items.size else items.size - 1)) View.GONE else View.VISIBLE
        viewHolder.itemView.setOnClickListener(
                PhraseItemClickListener(
                        this,
                        position
                )
        )
        // 14dp is converted to pixels and then scaled by keyboard height. Setting the size in PX
        // units keeps the system font scale from being applied on top.
        val wordTextNormal: Int = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(context, 14f))
        viewHolder.nameView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, wordTextNormal.toFloat()
        )
        // Only the top and bottom padding values are given. Both are 10dp scaled by float height.
        val padding: Int = ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(context, 10f))
        ImeUtils.setPadding(viewHolder.nameView, null, (padding), null, (padding))
        // A new delegate is created on each bind, so it always holds the item and position that
        // are currently bound.
        ViewCompat.setAccessibilityDelegate(
                viewHolder.itemView, PhraseAccessibilityDelegate(
                this, item, position
        )
        )
    }

    override fun getItemCount(): Int {
        // For example, 5 phrases with the header give 6 rows, 5 without it, and a null list with
        // the header gives 1.
        return if (headerView != null && needHeaderShown) {
            if (phraseWordItems != null) {
                phraseWordItems!!.size + 1
            } else {
                1
            }
        } else {
            if (phraseWordItems != null) {
                phraseWordItems!!.size
            } else {
                0
            }
        }
    }

    /**
     * Only position 0 can be the header, because position is compared against TYPE_HEADER, whose
     * value is 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (headerView == null) {
            return TYPE_NORMAL
        }
        if (position == TYPE_HEADER && needHeaderShown) {
            return TYPE_HEADER
        }
        return TYPE_NORMAL
    }

    /**
     * 定义常用语Item的监听器接口.
     */
    interface OnItemClickListener {
        fun onPhraseSelected(position: Int)
    }

    /**
     * 常用语的布局管理.
     */
    inner class PhraseViewHolder : RecyclerView.ViewHolder {
        var nameView: TextView? = null
        var bottomLine: View? = null

        constructor(itemView: View) : super(itemView) {
            // Header holders skip the view lookups and styling, which is why nameView and
            // bottomLine stay null for them.
            if (itemView == headerView) {
                return
            } else {
                nameView = itemView.findViewById(R.id.recycler_item_name)
                bottomLine = itemView.findViewById(R.id.bottomLine)
                // Both skin loaders are created once per holder, so rows that are rebound keep the
                // styling applied here.
                val mTitleViewLoader = (ViewStyleFactory.getFactory()
                        .createStyleForContext(context) as ComponentFactory).createLoader("KeyFeedBack_TitleView")
                (mTitleViewLoader as StyleRequest).applyStyle(nameView)
                val mSeekBarLoader = (ViewStyleFactory.getFactory()
                        .createStyleForContext(context) as ComponentFactory).createLoader("KeyFeedBack_SeekBar_bg")
                (mSeekBarLoader as StyleRequest).applyStyle(bottomLine)
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_NORMAL = 1
    }

    /**
     * Runs after the property initializers above, so the constructor's list replaces the null
     * default of phraseWordItems.
     */
    init {
        this.context = context
        phraseWordItems = phraseItems
    }
}
