/*
 * Shows a horizontally scrolling list of picture results in a keyboard bar. It swaps that list for
 * a failure message according to a show setting and the last response. It also counts delivered
 * items by source and by uuid for statistics. Results enter through updateData, which replaces or
 * appends adapter items, updates the tallies and then calls updateVisibility. onDestroy flushes
 * the tallies, empties the list and may dismiss the first-use tip popup. The failure flag,
 * destroyed flag, tip flag and tip PopupWindow live in the companion object, so every instance
 * shares them.
 */
package com.vivo.ai.ime.lorlalio.view

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import io.reactivex.Observable
import app.ime.base.KeyboardApp
import app.ime.layout.ImeConfigHelper
import app.ime.setting.ImeSettingLocator
import app.ime.skin.StyleLoader
import app.ime.skin.ViewStyleFactory
import app.lorlalio.adapter.ArrowClickListener
import app.lorlalio.adapter.CacheTrimConsumer
import app.lorlalio.adapter.ErrorLogConsumer
import app.lorlalio.adapter.PictureItemClickAdapter
import app.lorlalio.adapter.PictureRefreshRunnable
import app.lorlalio.adapter.PopupCloseClickListener
import app.lorlalio.adapter.PopupShowRunnable
import app.lorlalio.adapter.LorlaLioAdapter
import app.lorlalio.adapter.TipDismissListener
import app.sticker.meme.MemeApi
import app.sticker.meme.MemeResponse
import app.sticker.lorlalio.parser.RxSchedulerTransformer
import app.calendar.lunar.ImeUtils
import app.util3.ImeLog
import com.vivo.ai.ime.sticker.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRecyclerView
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.vcodeless.PluginAgent

class LorlaLioView(context: Context, onViewListener: ViewListener) :
    SkinFrameLayout(context) {
    private val container: SkinFrameLayout
    private val recyclerView: SkinRecyclerView
    val arrow: SkinImageView
    private val arrowTouchView: SkinLinearLayout
    private val dataFailView: SkinTextView
    private val adapter: LorlaLioAdapter
    /**
     * Number of times each uuid has arrived since the last flushStatistics; items with a null uuid
     * are not counted.
     */
    var uuidCounts = ArrayMap<String, Int>()
    var resultCode: MemeApi.ResultCode? = null

    /**
     * Number of items per source, keyed by the source code's string form; cleared on every flush.
     */
    private var sourceCounts = ArrayMap<String, Long>()

    init {
        LayoutInflater.from(context).inflate(R.layout.rt_picture_view, this)
        container = findViewById<SkinFrameLayout>(R.id.rt_picture_container)!!
        recyclerView = findViewById<SkinRecyclerView>(R.id.rt_picture_recyclerview)!!
        arrow = findViewById<SkinImageView>(R.id.rt_picture_arrow)!!
        arrowTouchView = this.findViewById<SkinLinearLayout>(R.id.rt_arrow_touch_view)!!
        this.dataFailView = findViewById<SkinTextView>(R.id.data_fail_view)!!
        val layout = LinearLayoutManager(context)
        layout.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layout
        adapter = LorlaLioAdapter(context, PictureItemClickAdapter(onViewListener))
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val d = ContextCompat.getDrawable(context, R.drawable.divider_decorator)
        if (d != null) {
            decoration.setDrawable(d)
        }

        recyclerView.addItemDecoration(decoration)
        // Runs before any data arrives, so the shared isDataFail left by an earlier instance can
        // decide whether the list or the failure text shows first.
        updateVisibility()

        arrowTouchView.setOnClickListener (
            ArrowClickListener(this, context, onViewListener))

        val intSetting =
            ImeSettingLocator.service().getIntSetting("tip_real_time_picture_first_time")
        // The tip refresh is scheduled, 300 ms later, only while the first-time setting is still
        // 0; onDestroy sets it to 1 once the tip has been shown.
        if (intSetting == 0) {
            KeyboardApp.requireInstance().postDelayed(PictureRefreshRunnable(this), 300)
        }

        // The flag is static, so it must be reset here after a previous instance's onDestroy set
        // it to true.
        isDestroyed = false
        initSkin()
        refreshSkinAndData()
    }

    private fun initSkin() {
        ImeLog.debug(TAG, "initSkin")

        var loader : StyleLoader? = ViewStyleFactory.getInstance().createStyleForView(arrow)
            .createLoader("Sticker_LorlaLio_Arrow")
        loader?.applyStyle(arrow)

        container.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * A non-empty result clears the failure flag and either appends (load more) or replaces the
     * list. Each item is then tallied. For example, two items from source code 3 give
     * sourceCounts["3"] = 2. Every item must have a non-null source, or the !! throws.
     */
    fun updateData(isLoadMore: Boolean, lorlaLioModel: MemeResponse) {
        if (lorlaLioModel.result.isNotEmpty()) {
            LorlaLioView.isDataFail = false
            if (isLoadMore) {
                adapter.addItems(lorlaLioModel.result)
            } else {
                adapter.replaceItems(lorlaLioModel.result)
                // After a replacement the list is scrolled back to its first item, so the new
                // results start in view.
                recyclerView.scrollToPosition(0)
            }
            //数据打点
            val results = lorlaLioModel.result
            if (results.isNotEmpty()) {
                val collectData = ArrayList<MemeResponse.MemeItem>();
                collectData.addAll(results)
                ImeLog.debug(TAG, "putCollectData ${collectData.size}")
                collectData.forEach {
                    if(sourceCounts[it.source!!.code.toString()] == null) {
                        sourceCounts[it.source!!.code.toString()] = 1
                    } else {
                        val count =  sourceCounts[it.source!!.code.toString()]
                        sourceCounts[it.source!!.code.toString()] = count!! + 1
                    }

                    val code: String? = it.uuid
                    if (code != null) {
                        if (uuidCounts[code] == null) {
                            uuidCounts[code] = 1
                        } else {
                            var count =  uuidCounts[code]
                            uuidCounts[code] = count!! + 1
                        }
                    }
                }
                // Runs CacheTrimConsumer for this view through the scheduler transformer; any
                // error goes to ErrorLogConsumer.
                Observable.just(Unit).compose(RxSchedulerTransformer<Unit, Unit>())
                    .subscribe(CacheTrimConsumer(this),
                        ErrorLogConsumer)
            }
        } else {
            // An empty load-more page leaves the current items and failure flag unchanged; only an
            // empty refresh clears the list and marks failure.
            if (!isLoadMore) {
                adapter.replaceItems(ArrayList<MemeResponse.MemeItem>())
                LorlaLioView.isDataFail = true
            }
        }
        // Stored even for empty results, so updateVisibility can choose between the network and
        // generic failure text.
        resultCode = lorlaLioModel.code
        updateVisibility()
    }

    fun onDestroy() {
        ImeLog.debug(TAG, "onDestroy")
        // Flushed before the list is cleared so tallies gathered during this view's life are
        // reported.
        flushStatistics()

        isDestroyed = true
        adapter.replaceItems(ArrayList<MemeResponse.MemeItem>())
        Glide.get(context).clearMemory()
        // The first-time setting is written only when the tip was shown and is still on screen.
        if (hasShownTip && popupWindow!=null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
            ImeSettingLocator.service()
                .setIntSetting("tip_real_time_picture_first_time", 1)
        }

    }

    /**
     * The popup is created once and kept in the companion object, so later calls reuse it. The
     * actual show is posted to the container and runs later on its message queue.
     */
    fun showTip() {
        if (null == popupWindow) {
            val tipLorlaLioView = LayoutInflater
                .from(context).inflate(R.layout.tip_rt_picture, null , false)

            val rootView = tipLorlaLioView.findViewById<View>(R.id.root_view)!!
            popupWindow = PopupWindow(
                tipLorlaLioView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.setOnDismissListener(TipDismissListener)
            rootView.setOnClickListener(PopupCloseClickListener)
        }
        container.post(PopupShowRunnable(this))
    }

    public fun refreshSkinAndData() {
        ImeUtils.setViewHeight(container, ImeConfigHelper.lorlaLioBarHeight)
        adapter?.let { it.notifyDataSetChanged() }
    }

    /**
     * A show setting of 1 shows either the list or the failure text. With NETWORK_FAIL the text is
     * network_fail, and with any other code it is data_fail. Any other setting value empties the
     * adapter, hides both views and points the arrow up.
     */
    fun updateVisibility() {
        val intSetting =
            ImeSettingLocator.service().getIntSetting("real_time_picture_show")
        if (intSetting == 1) {
            if (isDataFail) {
                recyclerView.setVisibility(View.GONE)
                if (resultCode == MemeApi.ResultCode.NETWORK_FAIL) {
                    dataFailView.setText(R.string.network_fail)
                } else if (resultCode != MemeApi.ResultCode.SUCCESS) {
                    dataFailView.setText(R.string.data_fail)
                } else {
                    dataFailView.setText(R.string.data_fail)
                }
                dataFailView.setVisibility(View.VISIBLE)
            } else {
                recyclerView.setVisibility(View.VISIBLE)
                dataFailView.setVisibility(View.GONE)
            }
            arrow.setImageResource(R.drawable.arrow_down)
        } else {
            adapter.replaceItems(ArrayList<MemeResponse.MemeItem>())
            recyclerView.setVisibility(View.GONE)
            dataFailView.setVisibility(View.GONE)
            arrow.setImageResource(R.drawable.arrow_up)
        }
    }

    /**
     * Builds one string per source, such as sticker_source=3&amount=2|sticker_source=5&amount=1.
     * It builds parallel uuid and count strings, such as "a|b" and "2|1". Each string has its
     * trailing bar removed. They are reported only if at least one source was counted. Both maps
     * are cleared either way.
     */
    fun flushStatistics() {
        val sb = StringBuilder()
        for (entry in sourceCounts.entries) {
            val sourceCode = entry.key
            val count = entry.value

            sb.append("sticker_source").append("=").append(sourceCode)
                .append("&").append("amount").append("=").append(count.toString()).append("|")
        }
        if (sb.length > 0 && sb.length > 1) {
            sb.deleteCharAt(sb.length - 1)
        }
        val uuidStr = StringBuilder()
        val count = StringBuilder()

        // Uuids and counts are appended in the same loop, so the nth entry of each string belongs
        // to the same uuid.
        for (entry in uuidCounts.entries) {
            val uuidcode = entry.key
            val value = entry.value

            uuidStr.append(uuidcode).append("|")
            count.append(value.toInt()).append("|")
        }
        if (uuidStr.length > 0 && uuidStr.length > 1) {
            uuidStr.deleteCharAt(uuidStr.length - 1)
        }
        if (count.length > 0 && count.length > 1) {
            count.deleteCharAt(count.length - 1)
        }
        if (sb.length > 0) {
            val content = sb.toString()
            val uuids = uuidStr.toString()
            val counts = count.toString()
            onCollectData(content, uuids, counts)
        }
        sourceCounts.clear()
        uuidCounts.clear()
    }

    private fun onCollectData(content: String, uuid: String, count: String) {
        // Hands the three strings as an argument array to PluginAgent.aop along with the fixed id
        // string.
        PluginAgent.aop(null, "10130", null, this, arrayOf<Any>(content, uuid, count))

        ImeLog.debug(TAG, "onCollectData " + content + " " + uuid.length + " " + uuidCounts.size + " " + count)
    }


    /**
     * Receives item clicks via PictureItemClickAdapter and is also passed to ArrowClickListener.
     */
    interface ViewListener {
        fun onItemClick(item: MemeResponse.MemeItem)
    }

    /**
     * Static state shared by all instances and by the listener and runnable classes that take this
     * view.
     */
    companion object {
        const val TAG = "LorlaLioView"

        var isDataFail = false
        var hasShownTip = false
        var isDestroyed = false
        var popupWindow : PopupWindow? = null
    }
}
