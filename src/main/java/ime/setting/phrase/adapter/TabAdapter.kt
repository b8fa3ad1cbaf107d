/*
 * Adapter for the category tab strip of the quick-phrase panel. setTabs copies the categories into
 * the adapter's own list and rebinds. When a holder is created, the normal and pressed colors and
 * backgrounds are read from the "Face_Keyboard_BottomItem" skin style and cached in shared fields.
 * Binding picks one set or the other according to each category's isSelected, falling back to
 * resource colors when the style gave none. Taps go to TabClickListener with the tab's position.
 */
package ime.setting.phrase.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.PhraseCategory
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.calendar.lunar.ImeUtils
import app.util3.DisplayUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import media.cache.MediaCache

/**
 * @description: 常用语Tab区域的Adapter.
 */
class TabAdapter(val context: Context) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    /**
     * TabClickListener casts this to QuickPhrasesListener, so any listener set here must be of
     * that type.
     */
    var onTabClickListener: OnTabClickListener? = null
    /**
     * These four fields stay null until a holder is created with a non-null style. Every holder
     * shares whatever was loaded last.
     */
    private var textColor: Int? = null
    private var pressTextColor: Int? = null
    private var background: Drawable? = null
    private var pressBackground: Drawable? = null

    /**
     * 用于设置Tab的集合的列表.
     */
    private val tabs: MutableList<PhraseCategory> = ArrayList()

    fun setTabs(tabs: List<PhraseCategory>) {
        // The elements are copied into the adapter's own list, so later additions to the caller's
        // list are not seen until setTabs is called again.
        this.tabs.clear()
        this.tabs.addAll(tabs)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): TabViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.quick_phrases_tab_item, parent, false)
        // The style is reloaded for every new holder, overwriting the cached colors and drawables.
        val loader: StyleRequest = (ViewStyleFactory.getFactory()
                .createStyleForContext(context) as ComponentFactory).createLoader("Face_Keyboard_BottomItem") as StyleRequest
        val style = loader.styleAttribute
        // With no style, the fields keep their earlier values. On the first creation that means
        // null backgrounds and the fallback resource colors.
        if (style != null) {
            textColor = style.getmTextColor()
            pressTextColor = style.getmTextColorPress()
            pressBackground = MediaCache.instance.createShapeDrawable(
                    style.backgroundColorPress, style
            )
            background = MediaCache.instance.createShapeDrawable(
                    style.backgroundColor, style
            )
        }
        return TabViewHolder(
                context, view
        )
    }

    override fun onBindViewHolder(
            viewHolder: TabViewHolder,
            wordPosition: Int
    ) {
        val position: Int = wordPosition
        val item: PhraseCategory = tabs.get(position)
        viewHolder.nameView.setText(item.name)
        if (item.isSelected) {
            // The selected tab uses the pressed background and text color.
            viewHolder.nameView.setBackground(pressBackground)
            viewHolder.nameView.setTextColor(
                    if (pressTextColor != null
                    ) (pressTextColor)!! else context.getColor(R.color.color_theme)
            )
        } else {
            viewHolder.nameView.setBackground(background)
            viewHolder.nameView.setTextColor(
                    if (textColor != null
                    ) (textColor)!! else context.getColor(R.color.setting_item_text_color)
            )
        }
        viewHolder.itemView.setOnClickListener(
                TabClickListener(
                        this,
                        position
                )
        )
        // The text is 12dp scaled by keyboard height. The padding is 10dp scaled by keyboard
        // width, and the same value is used as the right margin that spaces tabs apart.
        val wordTextNormal: Int = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(context, 12f))
        viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordTextNormal.toFloat())
        val padding: Int = ImeLayoutUtils.scaleKeyboardWidth(DisplayUtils.dpToPx(context, 10f))
        ImeUtils.setPadding(viewHolder.nameView, padding, null, padding, null)
        ImeUtils.setRightMargin(
                viewHolder.root, padding
        )
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * 定义Tab项目的监听器接口.
     */
    interface OnTabClickListener

    /**
     * Tab区域的ViewHolder. 需要保存必要的View.
     */
    class TabViewHolder(context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val root: View
        val nameView: SkinTextView

        init {
            root = itemView
            // requireViewById throws if the inflated layout has no item_name view.
            nameView = itemView.requireViewById<SkinTextView>(R.id.item_name)
        }
    }

}
