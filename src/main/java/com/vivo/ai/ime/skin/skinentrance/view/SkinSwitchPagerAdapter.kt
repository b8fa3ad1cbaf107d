/*
 * ViewPager adapter for the skin entry pages. The page list is fetched once from
 * SkinEntranceManager when the adapter is built. Each page comes from the view holder class
 * registered in boundViewHolders for the item's runtime class, built through its (Context,
 * ViewGroup) constructor, so those bindings must exist before the pager asks for pages.
 */
package com.vivo.ai.ime.skin.skinentrance.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import app.http.service.ServiceLocators

import com.vivo.ai.ime.skin.skinentrance.logicmanager.SkinEntranceManager
import com.vivo.ai.ime.ui.base.BaseViewHolder
import com.vivo.ai.ime.ui.base.adapter.BasePageAdapter

class SkinSwitchPagerAdapter(context: Context, viewPager: ViewPager) : BasePageAdapter(context, viewPager) {
    private var skinEntranceList: List<Any>
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ViewGroup)
    }

    override fun getCount(): Int {
        return skinEntranceList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * POSITION_NONE makes ViewPager drop and rebuild every page on each notifyDataSetChanged,
     * still from the same list.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data: Any = skinEntranceList[position]
        val dataClass = data.javaClass
        val viewHolder: BaseViewHolder<Any> = try {
            // A data class with no binding fails the !! here, and the error is rethrown as a
            // RuntimeException that names the class.
            boundViewHolders[dataClass]!!.getDeclaredConstructor(Context::class.java, ViewGroup::class.java)
                    .newInstance(context, container) as BaseViewHolder<Any>
        }catch (throwable:Throwable){
            throw RuntimeException(
                "Unable to create ViewHolder for$dataClass. ${throwable.message}", throwable
            )
        }
        viewHolder.resetView(data)
        viewHolder.mAdapter = this
        container.addView(viewHolder.itemView)
        return viewHolder.itemView as Any
    }

    init {
        skinEntranceList = ServiceLocators.SingletonHolder.INSTANCE.getService(SkinEntranceManager::class.java)
            .loadSkinEntrance() as List<Any>
    }

    private val mViewHolder: MutableList<BaseViewHolder<Any>> = ArrayList()
}
