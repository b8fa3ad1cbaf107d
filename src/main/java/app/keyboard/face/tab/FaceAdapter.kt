/*
 * Backs a RecyclerView of face-keyboard cells (emoji, kaomoji text, network-loaded memes and a
 * family of status rows such as loading, no-content and tip rows) with one list of FaceItem.
 * setItems and showLoading replace the whole list and trigger a full rebind. getItemViewType hands
 * each item's type to onCreateViewHolder, which picks a layout and passes the same type to
 * FaceViewHolder so views are sized and styled once at creation. onBindViewHolder then fills
 * content, visibility and dividers per type. It also wires click handling through
 * ItemClickHandler, passing along the listener stored by setOnItemClickListener.
 */
package app.keyboard.face.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactory
import app.emoji.face.meme.EmojiTabManager
import app.emoji.meme.model.FaceItem
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.calendar.lunar.ImeUtils
import app.util3.AppConfig
import app.util3.DisplayUtils
import app.util3.EmojiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.ui.skin.view.SkinView
import ime.view.manager.ImeViewManager
import kotlin.math.max
import kotlin.math.min

class FaceAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<FaceAdapter.FaceViewHolder>() {
    /**
     * The single source for getItemCount, getItemViewType and binding; only setItems and
     * showLoading change it, and each calls notifyDataSetChanged afterwards.
     */
    private val itemList = ArrayList<FaceItem>()
    /**
     * Read at bind time and handed to every ItemClickHandler and button listener, so changing it
     * only affects rows bound afterwards.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Declares no members; ItemClickHandler casts the receiver to PageStateListener, so any
     * listener set here must implement that as well.
     */
    interface OnItemClickListener {}

    /**
     * Copies the given list into itemList rather than keeping a reference, so later changes to the
     * caller's list are not seen until setItems is called again; an empty list leaves the adapter
     * with zero rows.
     */
    fun setItems(list: List<FaceItem>) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns null for positions at or past the end, e.g. position 5 in a 5-item list, instead of
     * throwing.
     */
    fun getItem(position: Int): FaceItem? {
        return if (position >= itemList.size) null else itemList[position]
    }

    /**
     * Replaces all rows with a single loading row of type 12 whose text is the loading string.
     */
    fun showLoading() {
        // 12: loading item
        if (itemList.size == 1 && itemList.first().type == 12) {
            // The list already holds only the loading row, so the clear and the full rebind are
            // skipped.
            return
        }
        itemList.clear()
        itemList.add(
            FaceItem(
                12,
                context.resources.getString(R.string.meme_loading), 0
            )
        )
        notifyDataSetChanged()
    }

    /**
     * True only when the list is non-empty and its last row has type 13; an empty list returns
     * false.
     */
    fun hasNoMoreItems(): Boolean {
        return itemList.isNotEmpty() && itemList.last().type == 13
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * The view type is the item's own type number, so onCreateViewHolder and FaceViewHolder branch
     * on the same values as onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item: FaceItem = itemList.get(position)
        return item.type
    }

    /**
     * Derived from the item's hashCode, so two items that hash alike share an id.
     */
    override fun getItemId(position: Int): Long {
        return itemList[position].hashCode().toLong()
    }

    /**
     * Fills a holder in three steps: per-type content and visibility, then divider visibility from
     * isMarked and isFlagged, then click listeners. Types matched by no branch skip the content
     * step but still get dividers and listeners.
     */
    override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
        val item: FaceItem = itemList[position]
        // Captured once so every listener created for this row shares the same receiver.
        val recv = itemClickListener
        when (item.type) {
            1 -> holder.iconView?.setImageDrawable(
                EmojiUtils.loadEmojiDrawable(
                    holder.context,
                    item.text
                )
            )

            2 -> holder.nameView?.text = item.text
            // Loads item.text through Glide with full disk caching and shows the placeholder
            // drawable until the image arrives; the !! requires the meme layout to contain
            // icon_view.
            3 -> {
                Glide.with(holder.context).load(item.text)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.meme_placeholder)
                    .into(holder.iconView!!)
            }

            // Status rows hide views with GONE and set height per type; each type is its own view
            // type, so a holder is only reused for rows of that same type.
            10 -> {
                ImeUtils.setViewHeight(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT)
                holder.buttonsLayout?.setVisibility(View.GONE)
            }
            11, 16, 17 -> {
                ImeUtils.setViewHeight(holder.itemView, ViewGroup.LayoutParams.WRAP_CONTENT)
                holder.iconView?.setVisibility(View.GONE)
                holder.buttonsLayout?.setVisibility(View.GONE)
                holder.nameView?.text = item.text
            }
            // Loading row: fills the parent height, hides the buttons and shows the progress
            // drawable loaded through Glide together with the loading text.
            12 -> {
                ImeUtils.setViewHeight(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT)
                holder.buttonsLayout?.setVisibility(View.GONE)
                Glide.with(holder.context).load(R.drawable.vigour_progress_light)
                    .into(holder.iconView!!)
                holder.nameView?.text = item.text
            }
            // Unlike 12, this row wraps its content and hides the text, leaving only the progress
            // drawable.
            13 -> {
                ImeUtils.setViewHeight(holder.itemView, ViewGroup.LayoutParams.WRAP_CONTENT)
                holder.nameView?.setVisibility(View.GONE)
                holder.buttonsLayout?.setVisibility(View.GONE)
                Glide.with(holder.context).load(R.drawable.vigour_progress_light)
                    .into(holder.iconView!!)
            }
            // buttonsLayout stays visible here, so the retry and network buttons wired below can
            // be tapped.
            14, 15 -> {
                ImeUtils.setViewHeight(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT)
                holder.iconView?.setVisibility(View.GONE)
                holder.nameView?.text = item.text
            }
        }
        // Marked and flagged shows both dividers, marked only shows the bottom one; flagged
        // without marked, or neither, hides both.
        if (item.isMarked && item.isFlagged) {
            holder.dividerBottom?.setVisibility(View.VISIBLE)
            holder.dividerRight?.setVisibility(View.VISIBLE)
        } else if (item.isMarked && !item.isFlagged) {
            holder.dividerBottom?.setVisibility(View.VISIBLE)
            holder.dividerRight?.setVisibility(View.GONE)
        } else {
            holder.dividerBottom?.setVisibility(View.GONE)
            holder.dividerRight?.setVisibility(View.GONE)
        }
        // Rows with typeCheck false get their listeners cleared, since a recycled holder would
        // otherwise keep the listeners of the row it showed before.
        if (item.typeCheck) {
            holder.itemView.setOnClickListener(ItemClickHandler(item, recv))
            // Only type 3 rows get a long-click listener.
            if (item.type == 3) {
                holder.itemView.setOnLongClickListener(
                    MemeLongClickListener(
                        recv,
                        item
                    )
                )
            }
        } else {
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
        }
        // Set on every bind whatever the type; in layouts without these buttons the fields are
        // null and the safe call skips them.
        holder.retryButton?.setOnClickListener( CloseClickListener(recv))
        holder.setNetworkButton?.setOnClickListener( SettingsClickListener(recv))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
        // Types 1, 2 and 3 each get their own layout; every other type shares the placeholder
        // layout and is told apart by the sizing and binding code.
        val view: View = when (viewType) {
            1 -> LayoutInflater.from(context).inflate(R.layout.face_emoji_item, parent, false)
            2 -> LayoutInflater.from(context).inflate(R.layout.face_kaomoji_item, parent, false)
            3 -> LayoutInflater.from(context).inflate(R.layout.face_meme_item, parent, false)
            else -> LayoutInflater.from(context).inflate(R.layout.face_placeholder, parent, false)
        }
        return FaceViewHolder(context, view, viewType)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

/**
 * Looks up all child views once and, based on the view type, sizes and styles them at creation, so
 * onBindViewHolder only sets content and visibility. A field stays null when the inflated layout
 * lacks its id, which is why every use goes through a safe call or !!.
 */
class FaceViewHolder(context: Context, itemView: View, type: Int) : RecyclerView.ViewHolder(
        itemView
    ) {
        var nameView //emoji 文本描述
                : SkinTextView? = null
        var iconView: SkinImageView? = null //emoji 表情
        var buttonsLayout: LinearLayout? = null
        var retryButton //emoji 联网 refresh emoji
                : SkinTextView? = null
        var setNetworkButton //emoji 设置联网
                : SkinTextView? = null
        var dividerBottom: SkinView? = null
        var dividerRight: SkinView? = null
        /**
         * Used by onBindViewHolder for Glide and emoji drawable loading.
         */
        val context:Context
        init {
            this.context = context
            nameView = itemView.findViewById<SkinTextView>(R.id.tv_name)
            iconView = itemView.findViewById<SkinImageView>(R.id.icon_view)
            dividerBottom = itemView.findViewById<SkinView>(R.id.divider_bottom)
            dividerRight = itemView.findViewById<SkinView>(R.id.divider_right)
            buttonsLayout = itemView.findViewById(R.id.buttons_layout)
            retryButton = itemView.findViewById(R.id.btn_retry)
            setNetworkButton = itemView.findViewById(R.id.btn_set_network)

            // Sizing pass: most scaled text sizes are applied only when positive, so a zero or
            // negative result keeps the size set by the layout.
            when (type) {
                1 -> {
                    val mEmojiTabManager: EmojiTabManager =
                        EmojiTabManager.instance
                    // The icon becomes a square of cellHeight, with vPadding below it both as
                    // bottom margin and, when it differs from the current value, as bottom
                    // padding.
                    val cellHeight: Int = mEmojiTabManager.calcCellHeight()
                    val vPadding: Int = mEmojiTabManager.getEdgePadding()
                    ImeUtils.setViewWidth(iconView, cellHeight)
                    ImeUtils.setViewHeight(iconView, cellHeight)
                    ImeUtils.setBottomMargin(iconView, vPadding)
                    iconView?.let {
                        if (vPadding != it.paddingBottom) {
                            it.setPadding(it.paddingLeft, it.paddingTop,
                                it.paddingRight, vPadding)
                        }
                    }
                }
                2 -> {
                    // Kaomoji rows scale their height with the candidate-height scale but their
                    // text size with the keyboard-height scale.
                    var height: Int = context.getResources().getDimensionPixelSize(R.dimen.kb_face_kaomoji_item_height)
                    height = ImeLayoutUtils.scaleCandidateHeight(height)
                    ImeUtils.setViewHeight(itemView, height)
                    var defaultKaomojiTextSize = context.getResources().getDimensionPixelSize(R.dimen.common_text_size)
                    defaultKaomojiTextSize = ImeLayoutUtils.scaleKeyboardHeight(defaultKaomojiTextSize)
                    if (defaultKaomojiTextSize > 0) {
                        nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultKaomojiTextSize.toFloat())
                    }
                }
                3 -> {
                    //meme icon view
                    var memeRoundPadding = DisplayUtils.dpToPx(context, 4f)
                    // Starts from 4dp on all sides; only when not in low-end mode and the keyboard
                    // is floating can it grow to 7dp times the height scale, and max keeps it from
                    // dropping below 4dp. E.g. with 4dp = 8px and 7dp = 14px, a scale of 0.5 gives
                    // 7px so 8px stays, while a scale of 1.0 gives 14px.
                    if(!AppConfig.lowEndMode){
                        if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isFloating) {
                            val right = DisplayUtils.dpToPx(context, 7f)
                            memeRoundPadding = max(
                                memeRoundPadding,
                                (right * ImeLayoutUtils.getHeightScale()).toInt()
                            )
                        }
                    }
                    iconView?.setPadding(memeRoundPadding, memeRoundPadding, memeRoundPadding, memeRoundPadding)
                }
                10 ->                 //no content
                    run {
                        var memePlaceholderIconSize: Int =
                            context.getResources().getDimensionPixelSize(R.dimen.kb_face_placeholder_icon_size)
                        // min caps the width scale at 1, so the icon can shrink but never grow: a
                        // 100px dimension with scale 0.8 gives 80px, and with scale 1.3 it stays
                        // 100px.
                        memePlaceholderIconSize = (min(ImeLayoutUtils.getWidthScale(), 1.0f)
                                * memePlaceholderIconSize).toInt()
                        ImeUtils.setViewHeight(iconView, memePlaceholderIconSize)
                        ImeUtils.setViewWidth(iconView, memePlaceholderIconSize)
                        var memePlaceholderNameSize: Int =
                            context.getResources().getDimensionPixelSize(R.dimen.kb_face_placeholder_text_size)
                        memePlaceholderNameSize = ImeLayoutUtils.scaleKeyboardHeight(memePlaceholderNameSize)
                        if (memePlaceholderNameSize > 0) {
                            nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, memePlaceholderNameSize.toFloat())
                        }
                    }
                11, 16, 17 ->                 //tip text
                    run {
                        var memeNoMoreDateTextSize: Int = context.getResources().getDimensionPixelSize(R.dimen.kb_face_tip_text_size)
                        memeNoMoreDateTextSize = ImeLayoutUtils.scaleKeyboardHeight(memeNoMoreDateTextSize)
                        if (memeNoMoreDateTextSize > 0) {
                            nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, memeNoMoreDateTextSize.toFloat())
                        }
                    }
                12, 13 ->                 //meme loading
                    run {
                        // Types 12 and 13 share this sizing even though 13 hides its text at bind
                        // time.
                        var memeLoadingIconSize: Int = context.getResources().getDimensionPixelSize(R.dimen.kb_face_loading_icon_size)
                        memeLoadingIconSize = ImeLayoutUtils.scaleCandidateHeight(memeLoadingIconSize)
                        ImeUtils.setViewHeight(iconView, memeLoadingIconSize)
                        ImeUtils.setViewWidth(iconView, memeLoadingIconSize)
                        var memeLoadingNameSize: Int =
                            context.getResources().getDimensionPixelSize(R.dimen.kb_face_placeholder_text_size)
                        memeLoadingNameSize = ImeLayoutUtils.scaleKeyboardHeight(memeLoadingNameSize)
                        if (memeLoadingNameSize > 0) {
                            nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, memeLoadingNameSize.toFloat())
                        }
                    }
                14, 15 -> run {
                    var nameSize: Int = context.getResources().getDimensionPixelSize(R.dimen.kb_face_placeholder_text_size)
                    nameSize = ImeLayoutUtils.scaleKeyboardHeight(nameSize)
                    if (nameSize > 0) {
                        nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize.toFloat())
                    }
                    // Both buttons take the tip text size and, unlike the other sizes, are set
                    // without the positive check.
                    var networkButtonSize: Int = context.getResources().getDimensionPixelSize(R.dimen.kb_face_tip_text_size)
                    networkButtonSize = ImeLayoutUtils.scaleKeyboardHeight(networkButtonSize)
                    retryButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, networkButtonSize.toFloat())
                    setNetworkButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, networkButtonSize.toFloat())
                }
            }

            // Styling pass: types 1 and 2 style their icon or text as middle items, 11, 12, 14 and
            // 15 style the text, 10 styles both text and icon, and 3, 13, 16 and 17 get no view
            // style. Afterwards both dividers are styled for every type through a factory built
            // from the context rather than from itemView.
            when (type) {
                1 -> (((ViewStyleFactory.ViewStyleFactoryHolder
                    .getFactory().createStyleForView(itemView) as ComponentFactory).createLoader(
                    "Face_Keyboard_MiddleItemView"
                ) as StyleRequest)
                    .applyStyle(iconView))
                2 -> (((ViewStyleFactory.ViewStyleFactoryHolder
                    .getFactory().createStyleForView(itemView) as ComponentFactory).createLoader(
                    "Face_Keyboard_MiddleItemView"
                ) as StyleRequest)
                    .applyStyle(nameView))
                11, 12, 14, 15 -> (((ViewStyleFactory.ViewStyleFactoryHolder
                    .getFactory().createStyleForView(itemView) as ComponentFactory).createLoader(
                    "Face_Keyboard_MiddleTextView"
                ) as StyleRequest)
                    .applyStyle(nameView))
                10 -> {
                    ((ViewStyleFactory.ViewStyleFactoryHolder
                        .getFactory().createStyleForView(itemView) as ComponentFactory).createLoader(
                        "Face_Keyboard_MiddleTextView"
                    ) as StyleRequest).applyStyle(nameView)
                    ((ViewStyleFactory.ViewStyleFactoryHolder
                        .getFactory().createStyleForView(itemView) as ComponentFactory).createLoader(
                        "Face_Keyboard_NoRecentIconView"
                    ) as StyleRequest).applyStyle(iconView)
                }
                else -> {}
            }
            ((ViewStyleFactory.ViewStyleFactoryHolder
                .getFactory().createStyleForContext(context) as ComponentFactory).createLoader(
                "Face_Keyboard_MiddleLayoutDivider"
            ) as StyleRequest).applyStyle(dividerBottom)
            ((ViewStyleFactory.ViewStyleFactoryHolder
                .getFactory().createStyleForContext(context) as ComponentFactory).createLoader(
                "Face_Keyboard_MiddleLayoutDivider"
            ) as StyleRequest).applyStyle(dividerRight)
        }
    }

}
