/*
 * Binds clipboard entries into a grid of RecyclerView cells. The items list is filled once from
 * ClipboardDatabase when the adapter is built, newest first, and SelectCallback edits entries in
 * place and then notifies the changed position. Each bind sets the text and the lock icon and
 * attaches click, long-click and accessibility handlers that capture the bound clip and the
 * current listener. It then recomputes sizes and margins from the keyboard's current config, using
 * smaller values in special mode. ClipViewHolder finds the two child views and applies skin styles
 * once for each created view.
 */
package app.clipboard.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.util3.DisplayUtils
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.calendar.lunar.ImeUtils

class ClipboardAdapter(private val context: Context, private val spanCount: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * It has no methods: the handlers only check it for null, and the long-click handler casts it
     * to ClipboardItemListener.
     */
    interface ItemListener {}

    val items: MutableList<ClipData> = mutableListOf()
    /**
     * Read at each bind, so a listener set later reaches only cells bound after that.
     */
    var listener: ItemListener? = null

    init {
        items.clear()
        items.addAll(ClipboardDatabase.instance.getAllClips())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.clipboard_item, parent, false)
        return ClipViewHolder(context, view, spanCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ClipViewHolder.
        val h: ClipViewHolder = holder as ClipViewHolder
        val clip = items[position]
        val l = listener

        //Content
        h.contentView.text = clip.content
        h.lockView.visibility = if (clip.isLock) View.VISIBLE else View.GONE

        //Click
        h.itemView.setOnClickListener(ItemClickListener(h, l, clip))
        ViewCompat.setAccessibilityDelegate(h.itemView,
            ItemAccessibilityDelegate(h, clip, l))
        h.itemView.setOnLongClickListener(ItemLongClickListener(h, l, clip))

        //Size
        // True for every cell except the last in a row. With spanCount 2, positions 0 and 2 get a
        // right margin and 1 and 3 do not.
        val isHalfPosition = (position + 1) % spanCount != 0

        val imeVM: ImeViewManager =
            ImeViewManagerLocator.getService() as ImeViewManager
        val config = imeVM.currentConfig
        var txtSize: Int =
            ImeLayoutUtils.scaleMinHeight(DisplayUtils.dpToPx(context, if (config.isSpecialMode()) 12f else 14f))
        // Applied only when positive, so a zero scaling result keeps the text size from the
        // layout.
        if (txtSize > 0) {
            h.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize.toFloat())
        }
        val selfHeight: Int =
            ImeLayoutUtils.scaleMaxHeight(DisplayUtils.dpToPx(context, if (config.isSpecialMode()) 64f else 58f))
        ImeUtils.setViewHeight(h.itemView, selfHeight)

        val maxLine: Int = if (config.isSpecialMode()) 3 else 2
        h.contentView.setMaxLines(maxLine)

        val contentViewMargin: Int = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (config.isSpecialMode()) 8f else 12f
            )
        )
        val topMargin: Int = ImeLayoutUtils.scaleMaxWidth(
            DisplayUtils.dpToPx(
                context,
                if (config.isSpecialMode()) 8f else 10f
            )
        )

        //Content
        var startM: Int = contentViewMargin
        // A locked clip gives the start inset to the lock icon and places the text right after it
        // with no start margin. An unlocked clip gives the text the full contentViewMargin.
        if (clip.isLock) {
            startM = ImeLayoutUtils.scaleMaxHeight(
                DisplayUtils.dpToPx(
                    context,
                    if (config.isSpecialMode()) 8f else 10f
                )
            )
            ImeUtils.setLeftMargin(h.lockView, startM)
            ImeUtils.setTopMargin(h.lockView, topMargin)
            startM = 0
        }
        ImeUtils.setLeftMargin(h.contentView, startM)
        ImeUtils.setRightMargin(h.contentView, contentViewMargin)
        ImeUtils.setTopMargin(h.contentView, topMargin)

        //Lock
        val iconSize: Int =
            ImeLayoutUtils.scaleToolbarHeight(DisplayUtils.dpToPx(context, if (config.isSpecialMode()) 10f else 12f))
        ImeUtils.setViewWidth(h.lockView, iconSize)
        ImeUtils.setViewHeight(h.lockView, iconSize)


        //Margins
        var margin = context.resources.getDimensionPixelSize(R.dimen.clipboard_item_view_margin)
        margin = ImeLayoutUtils.scaleKeyboardWidth(margin)
        var vMargin = context.resources.getDimensionPixelSize(R.dimen.clipboard_item_view_margin)
        vMargin = ImeLayoutUtils.scaleFloatHeight(vMargin)

        // The last cell in a row gets no right margin. For example, with spanCount 3, position 5
        // gives (5+1)%3 == 0 and so gets 0.
        ImeUtils.setRightMargin(h.itemView, if (isHalfPosition) margin else 0)
        ImeUtils.setBottomMargin(h.itemView, vMargin)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ClipViewHolder(context: Context, itemView: View, spanCount: Int) : RecyclerView.ViewHolder(itemView) {
        var lockView: SkinImageView
        var contentView: SkinTextView

        init {
            // The !! throws if the inflated layout lacks either id.
            lockView = itemView.findViewById<SkinImageView>(R.id.lock_view)!!
            contentView = itemView.findViewById<SkinTextView>(R.id.content_view)!!

            // Three style loaders are applied, one each to the item view, the text and the lock
            // icon, and each combines two style ids.
            val factory: ViewStyleFactory = ViewStyleFactory.holder.get()
            val style: ComponentFactory = factory.createStyleForView(itemView) as ComponentFactory
            ((style.createLoader("Clipboard_Item") as StyleRequest)
                .addStyleId("Keyboard_Switch_Item") as StyleRequest)
                .applyStyle(itemView)

            val factory2: ViewStyleFactory = ViewStyleFactory.holder.get()
            val style2: ComponentFactory = factory2.createStyleForView(itemView) as ComponentFactory
            ((style2.createLoader("Clipboard_Item_Text") as StyleRequest)
                .addStyleId("KeyFeedBack_Text") as StyleRequest)
                .applyStyle(contentView)

            val factory3: ViewStyleFactory = ViewStyleFactory.holder.get()
            val style3: ComponentFactory = factory3.createStyleForView(itemView) as ComponentFactory
            ((style3.createLoader("Clipboard_Item_Icon") as StyleRequest)
                .addStyleId("KeyFeedBack_VoiceIcon") as StyleRequest)
                .applyStyle(lockView)
        }
    }
}
