/*
 * A RecyclerView adapter that shows meme pictures in a strip, loading each through Glide from a
 * url or from inline base64 data. The item list lives in the companion object, so every adapter
 * instance and both row listeners share it. PictureLoadListener marks an item enabled once its
 * image arrives, and PictureClickListener forwards only enabled items to the OnItemClickListener
 * given at construction. Items are either appended through addItems or swapped wholesale through
 * replaceItems.
 */
package app.lorlalio.adapter

import android.content.Context
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.lunar.ImeUtils
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeLayoutUtils
import app.sticker.meme.MemeResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vivo.ai.ime.sticker.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView

class LorlaLioAdapter(
    var context: Context,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun addItems(list: ArrayList<MemeResponse.MemeItem>) {
        // The old size becomes the insert start. For example, 10 existing items plus 5 new ones
        // notify an insert at index 10 with count 5.
        lastInsertPosition = items.size
        items.addAll(list)
        notifyItemRangeInserted(lastInsertPosition, list.size)
    }

    fun replaceItems(list: ArrayList<MemeResponse.MemeItem>) {
        // Glide's in-memory cache is dropped before the list is swapped, and then every row is
        // rebound.
        Glide.get(context).clearMemory()
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw if rt_picture_item lacks the item or progressbar
         * view.
         */
        val image: SkinImageView = itemView.findViewById<SkinImageView>(R.id.item)!!
        val progressBar: SkinFrameLayout = itemView.findViewById<SkinFrameLayout>(R.id.progressbar)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rt_picture_item, parent, false)
        return PictureViewHolder(view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Clearing cancels any pending Glide load for the recycled row, so a late result cannot
        // land in a view that now shows another item.
        val viewHolder =
            holder as PictureViewHolder
        val imgView: SkinImageView? = viewHolder.image
        if (imgView != null) {
            Glide.with(context).clear(imgView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder =
            holder as PictureViewHolder
        val item = items[position]

        // The progress bar is shown on every bind and hidden by PictureLoadListener when the load
        // either succeeds or fails.
        viewHolder.progressBar.setVisibility(View.VISIBLE)
        val requestManager = Glide.with(context)
        // DEFAULT and URL items load from their url, all others from inline base64 data
        val obj = if (item.type == MemeResponse.Companion.ItemType.DEFAULT ||
            item.type == MemeResponse.Companion.ItemType.URL
        ) {
            item.url
        } else Base64.decode(item.data, Base64.DEFAULT)

        val drawableRequest = requestManager.asDrawable().load(obj)
        // The picture is decoded at 240 by 240, both source and decoded data are cached on disk,
        // and the error drawable is shown if loading fails.
        val loadRequest = drawableRequest.override(240, 240)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.error)
        loadRequest.listener(PictureLoadListener(viewHolder, position))
        loadRequest.into(viewHolder.image)

        // The listener captures position and item at bind time and checks the position against the
        // shared list before forwarding a click.
        viewHolder.itemView.setOnClickListener(PictureClickListener(this, position, item, viewHolder))

        // Row height follows lorlaLioBarHeight, while the image and progress bar are made square
        // at the candidate-scaled item height.
        ImeUtils.setViewHeight(viewHolder.itemView, ImeConfigHelper.lorlaLioBarHeight)
        val pictureItemHeight: Int = context.getResources()
            .getDimensionPixelSize(R.dimen.rt_picture_item_height)
        val scaledHeight: Int = ImeLayoutUtils.scaleCandidateHeight(pictureItemHeight)
        ImeUtils.setViewHeight(viewHolder.image, scaledHeight)
        ImeUtils.setViewWidth(viewHolder.image, scaledHeight)

        ImeUtils.setViewHeight(viewHolder.progressBar, scaledHeight)
        ImeUtils.setViewWidth(viewHolder.progressBar, scaledHeight)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnItemClickListener {
        fun onItemClick(item: MemeResponse.MemeItem)
    }

    companion object {
        /**
         * This list is shared by all adapter instances and is read by index in
         * PictureClickListener and PictureLoadListener, so replacing or clearing it changes their
         * bounds checks.
         */
        @JvmField
        var items = ArrayList<MemeResponse.MemeItem>()

        /**
         * Holds the start index of the most recent addItems batch, recorded before the new items
         * are appended.
         */
        @JvmField
        var lastInsertPosition: Int = 0

        /**
         * Exposes the private click listener to PictureClickListener, which lives outside this
         * class.
         */
        @JvmStatic
        fun getItemClickListener(adapter: LorlaLioAdapter): OnItemClickListener {
            return adapter.itemClickListener
        }
    }
}
