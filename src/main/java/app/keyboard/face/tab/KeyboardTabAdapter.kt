/*
 * Binds a fixed list of label strings to a RecyclerView as top tabs. Each bind colours the label
 * and its underline by whether the position equals selectedIndex, and shows the underline only on
 * the selected tab. It also hands out a KeyboardTabClickHandler, which later reads the listener
 * back through getTabClickListener. Colours and typeface come from one KeyboardTabStyle per
 * adapter, whose fields onBind overwrites when its named style loads.
 */
package app.keyboard.face.tab

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.badge.input.BadgeManager
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.ImeLayoutUtils
import app.calendar.lunar.ImeUtils
import media.cache.DefaultFont
import media.cache.MediaCache
import app.skin.style.StyleRequest
import app.ime.skin.StyleBindable
import app.ime.skin.StyleLoader
import ime.view.manager.ImeViewManager
import app.util3.AppConfig
import com.vivo.ai.ime.kb.emoji.R

class KeyboardTabAdapter(
    private val context: Context,
    private val labels: List<String>
) : RecyclerView.Adapter<KeyboardTabAdapter.KeyboardTabViewHolder>() {

    private var listener: KeyboardTabClickListener? = null
    private var selectedIndex = 0
    private val style = KeyboardTabStyle()

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun getLabels(): List<String> = labels

    fun getTabClickListener(): KeyboardTabClickListener? = listener

    fun getSelectedIndex(): Int = selectedIndex

    fun setOnTabClickListener(listener: KeyboardTabClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardTabViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.face_keyboard_tab_item, parent, false)
        return KeyboardTabViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: KeyboardTabViewHolder, position: Int) {
        // Without adaptive widths, each tab gets an equal share of the keyboard width by integer
        // division. For example, 1080 px over 7 labels gives 154 px each, leaving 2 px unused.
        if (!AppConfig.isAdaptiveTabWidth) {
            val width = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.keyboardWidth
            ImeUtils.setViewWidth(holder.itemView, width / labels.size)
        }

        holder.nameView.setText(labels[position])
        val selected = selectedIndex
        val color = if (selected == position) style.textColorPressed else style.textColor
        holder.nameView.setTextColor(color)
        // The underline gets the same colour as the text: the pressed colour when selected, the
        // plain colour otherwise.
        val bgColor = if (selected == position) style.textColorPressed else style.textColor
        holder.underlineView.setBackgroundColor(bgColor)
        holder.underlineView.setVisibility(
            if (selected == position) View.VISIBLE else View.GONE
        )
        holder.nameView.setTypeface(style.typeface)

        // Only the tab at position 2 carries a red dot badge
        if (position == 2) {
            // The meme entry badge is consumed when tab 2 is bound while selected, so it stays hidden
            // afterwards.
            if (BadgeManager.shouldShowMemeBadge()) {
                if (selectedIndex == position) {
                    holder.redDotView.setVisibility(View.GONE)
                    BadgeManager.markMemeShown()
                } else {
                    holder.redDotView.setVisibility(View.VISIBLE)
                }
            } else {
                holder.redDotView.setVisibility(View.GONE)
            }
        } else {
            holder.redDotView.setVisibility(View.GONE)
        }

        // The handler keeps the position from bind time; the adapter itself never changes labels.
        holder.itemView.setOnClickListener(KeyboardTabClickHandler(this, holder, position))
    }

    override fun getItemCount(): Int = labels.size

    interface KeyboardTabClickListener

    class KeyboardTabViewHolder(
        private val context: Context,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById<TextView>(R.id.item_name)!!
        val underlineView: View = itemView.findViewById<View>(R.id.item_underline)!!
        val redDotView: ImageView = itemView.findViewById<ImageView>(R.id.view_red_dot)!!

        init {
            // Underline height is used unscaled, while its width follows keyboard-width scaling.
            // Height is also passed to RoundOutlineProvider, which makes the corner radius half
            // the height and so gives fully rounded ends.
            val underlineHeight = context.resources.getDimensionPixelSize(
                R.dimen.kb_face_top_item_underline_height
            )
            val underlineWidth = ImeLayoutUtils.scaleKeyboardWidth(
                context.resources.getDimensionPixelSize(R.dimen.kb_face_top_item_underline_width)
            )
            ImeUtils.setViewHeight(underlineView, underlineHeight)
            ImeUtils.setViewWidth(underlineView, underlineWidth)
            underlineView.setClipToOutline(true)
            underlineView.outlineProvider = RoundOutlineProvider(underlineHeight)

            val dotSize = ImeLayoutUtils.scaleCandidateHeight(
                context.resources.getDimensionPixelSize(R.dimen.badge_size)
            )
            ImeUtils.setViewHeight(redDotView, dotSize)
            ImeUtils.setViewWidth(redDotView, dotSize)

            val textSize = ImeLayoutUtils.scaleKeyboardHeight(
                context.resources.getDimensionPixelSize(R.dimen.common_text_size)
            ).toFloat()
            nameView.setTextSize(0, textSize)
        }
    }

    /**
     * Starts from black, the theme colour and the default font; onBind replaces these when its
     * style is delivered.
     */
    class KeyboardTabStyle : StyleBindable.StyleBinder() {
        var textColor: Int = MediaCache.getInstance().getColor(R.color.black)
        var textColorPressed: Int = MediaCache.getInstance().getColor(R.color.color_theme)
        var typeface: Typeface = DefaultFont.getTypeface()

        init {
            // Values changed later by onBind reach tabs only on their next bind, since nothing
            // here notifies the adapter.
            bind("Face_Keyboard_TopItemLayout")
        }

        override fun onBind(styleId: String, styleLoader: StyleLoader) {
            val styleAttribute = (styleLoader as StyleRequest).styleAttribute
            // When there is no styleAttribute, the earlier colours and typeface stay in place.
            if (styleAttribute != null) {
                textColor = styleAttribute.getmTextColor()
                textColorPressed = styleAttribute.getmTextColorPress()
                // A null result from loadTypeface falls back to the default font.
                typeface = MediaCache.getInstance().loadTypeface(styleAttribute.fontFamilyPath)
                    ?: DefaultFont.getTypeface()
            }
        }
    }
}
