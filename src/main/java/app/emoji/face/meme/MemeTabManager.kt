/*
 * Keeps the ordered list of meme tabs for the emoji keyboard: a recent-memes tab at index 0,
 * followed by tag tabs built from remote or cached tag data. requestLoad asks the meme service for
 * tags through a MemeTabCallback. loadTabFaces fetches pages of faces for one tab through a
 * MemeDataCallback, and both calls pass the manager itself to the callback. Page size depends on
 * columns, which updateColumns derives from the keyboard width. appendStatusItem adds a trailing
 * entry that describes a tab's load state. One shared instance is created lazily.
 */
package app.emoji.face.meme

import android.content.Context
import app.cloud.service.TagCallbackServiceImpl
import app.emoji.meme.model.FaceItem
import app.emoji.meme.model.LoadStatus
import app.emoji.meme.model.MemeTab
import app.ime.base.KeyboardApp
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.input.mapping.CommonUtils
import app.network.NetworkUtils
import app.symbol.recent.loadRecentList
import app.thread.JoviExecutor
import com.vivo.ai.ime.emoji.ModuleApp
import com.vivo.ai.ime.emoji.face.model.MemeCacheModel
import com.vivo.ai.ime.kb.emoji.R
import ime.view.manager.ImeViewManager
import java.io.File
import kotlin.math.max
import module.api.MemeModule

class MemeTabManager {
    companion object {
        /**
         * The first getInstance call runs the constructor, which reads the current keyboard config
         * and the stored recent list.
         */
        private val sharedInstance by CommonUtils.lazy { MemeTabManager() }
        fun getInstance(): MemeTabManager {
            return sharedInstance
        }
    }

    internal val appContext: Context = ModuleApp.getApplication().applicationContext
    /**
     * Loaded once at construction; replaceTabs writes the tag list back into it when asked to
     * cache.
     */
    internal val cacheModel: MemeCacheModel = MemeCache.getInstance().loadCache(appContext)
    internal val tabs = ArrayList<MemeTab>()
    /**
     * Tabs below this index, here only the recent tab, survive every replaceTabs call.
     */
    internal var fixedTabCount = 1
    /**
     * When false, requestLoad reports loaded straight away without fetching tags.
     */
    internal var loadEnabled = true
    internal var isReloading = false

    internal var screenWidth = 0
    private var itemSize = 0
    internal var columns = 0

    init {
        updateColumns()
        tabs.clear()
        // Index 0 is the recent tab: it has an icon and no name, so its tagId stays -1 and its
        // getType is Image.
        tabs.add(MemeTab(null, appContext.resources.getDrawable(R.drawable.ic_emoji_tab_recent, null)))
        refreshRecentTab()
    }

    fun loadFromUrl(url: String, callBack: UrlCallback){
        JoviExecutor.ExecutorHolder.INSTANCE.execute(MemeImageTask(this, url, callBack))
    }

    /**
     * Recomputes only when the keyboard width has changed, so repeated calls cost little. For
     * example, a width of 1080 with an itemSize of 200 gives 5 columns, while a width of 600 gives
     * 3, which is raised to the floor of 4.
     */
    internal fun updateColumns(){
        val currentEmojiConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if(screenWidth != currentEmojiConfig.keyboardWidth) {
            screenWidth = currentEmojiConfig.keyboardWidth
            itemSize =
                ImeLayoutUtils.scaleCandidateHeight(appContext.resources.getDimensionPixelSize(R.dimen.kb_face_meme_item_size))
            columns = max(4, screenWidth / itemSize)
        }
    }

    fun refreshRecentTab(): Unit {
        val faceList = ArrayList<FaceItem>()
        faceList.addAll(toFaceItems(loadRecentList("recent_meme")))
        // An empty history gets a single tip item instead, so the recent tab always has at least
        // one entry.
        if (faceList.isEmpty()) {
            faceList.add(FaceItem(10, appContext.resources.getString(R.string.recent_used_tip), 0))
        }
        // Depends on the recent tab at index 0, which init adds before calling this.
        tabs[0].faceList = faceList
    }

    internal fun getPictureDir(): String? {
        // Returns null when there is no external cache directory; otherwise ensures .meme/picture
        // exists under it.
        val iRoot = KeyboardApp.requireInstance().externalCacheDir?.absolutePath ?: return null
        val dir = File("$iRoot/.meme/picture")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    fun requestLoad(callBack: EmojiCallback) {
        // When offline or when loading is disabled, the caller gets onLoaded at once and nothing
        // is registered.
        if (loadEnabled && NetworkUtils.isConnected(appContext)) {
            callBack.onLoadStarted()
            (MemeModule.provider as TagCallbackServiceImpl).fetchTags(MemeTabCallback(this, callBack))
        } else {
            callBack.onLoaded()
        }
    }

    /**
     * Each request asks for 5 rows of faces, which is 20 when columns is 4. It starts at the
     * current list size when loading more and at 0 otherwise. An index out of range does nothing
     * and never calls the callback.
     */
    fun loadTabFaces(index: Int, loadMore: Boolean, callBack: EmojiCallback) {
        // A tab that is already loading is left alone
        if (index < tabs.size && tabs[index].loadStatus != LoadStatus.LOADING) {
            // Tabs without a tag, such as the recent tab, have nothing remote to load.
            if (tabs[index].tagId == -1) {
                callBack.onLoaded()
            } else if (!NetworkUtils.isConnected(appContext)){
                // Recording NO_NETWORK lets appendStatusItem show the disconnected entry for this
                // tab.
                tabs[index].loadStatus = LoadStatus.NO_NETWORK
                callBack.onLoaded()
            } else if (!loadMore && tabs[index].faceList.isNotEmpty()) {
                callBack.onLoaded()
            }else{
                val faceList = tabs[index].faceList
                // The list is cleared in place, and that same list object goes to
                // MemeDataCallback, so results land in the list the tab holds.
                if (!loadMore) {
                    callBack.onLoadStarted()
                    faceList.clear()
                }
                // Set before the request so that repeated calls are ignored until the status
                // changes.
                tabs[index].loadStatus = LoadStatus.LOADING
                (MemeModule.provider as TagCallbackServiceImpl).requestTagWords(
                    tabs[index].tagId,
                    if (loadMore) faceList.size else 0,
                    5 * columns,
                    MemeDataCallback(this, index, loadMore, faceList, callBack)
                )
            }
        }
    }

    /**
     * The parameter shadows the field; this.tabs is the manager's list. An empty input leaves only
     * the fixed tabs and does not touch the cache. Otherwise, the whole input, including skipped
     * items, is cached when cache is true.
     */
    internal fun replaceTabs(tabs: List<MemeCacheModel.Item>, cache: Boolean) {
        if (this.tabs.size > fixedTabCount) {
            this.tabs.removeAll(this.tabs.subList(fixedTabCount, this.tabs.size))
        }
        if (tabs.isEmpty()) {
            return
        }
        if (cache) {
            cacheModel.tab = tabs
        }
        tabs.forEach {
            // Only items with a name and a real tag id become tabs, and they keep the input order.
            if (it.name.isNotEmpty() && it.tagId != -1) {
                val newTab = MemeTab(it.name)
                newTab.tagId = it.tagId
                newTab.updateTime = it.updateTime
                this.tabs.add(newTab)
            }
        }
    }

    /**
     * Null or empty input gives an empty list; empty strings are dropped, and each remaining one
     * becomes a type 3 item with span 1.
     */
    internal fun toFaceItems(list: List<String>?): List<FaceItem> {
        val faceItemList = ArrayList<FaceItem>()
        if (!list.isNullOrEmpty()) {
            list.forEach {
                if (it.isNotEmpty()) {
                    faceItemList.add(FaceItem(3, it))
                }
            }
        }
        return faceItemList
    }

    /**
     * Adds at most one item, always at the end. LOADING adds nothing, and the two data states add
     * an item only when faces are already shown. NO_NETWORK and LOAD_ERROR always add one,
     * choosing the longer message that asks the user to check when the list is empty. For example,
     * an empty list with LOAD_ERROR gets type 14, and a list of 8 faces gets type 16.
     */
    fun appendStatusItem(list: ArrayList<FaceItem>, loadStatus: LoadStatus) {
        when (loadStatus) {
            LoadStatus.LOADING -> {
            }
            LoadStatus.MORE_DATA -> {
                if (list.isNotEmpty()) {
                    list.add(FaceItem(13, null, 0))
                }
            }
            LoadStatus.NO_MORE_DATA -> {
                if (list.isNotEmpty()) {
                    list.add(
                        FaceItem(
                            11,
                            appContext.resources.getString(R.string.meme_no_more_data),
                            0
                        )
                    )
                }
            }
            LoadStatus.NO_NETWORK -> {
                if (list.size <= 0) {
                    list.add(
                        FaceItem(
                            15,
                            appContext.resources.getString(R.string.meme_network_disconnect_and_check),
                            0
                        )
                    )
                } else {
                    list.add(
                        FaceItem(
                            17,
                            appContext.resources.getString(R.string.meme_network_disconnect),
                            0
                        )
                    )
                }
            }
            LoadStatus.LOAD_ERROR -> {
                if (list.size > 0) {
                    list.add(
                        FaceItem(
                            16,
                            appContext.resources.getString(R.string.meme_network_error),
                            0
                        )
                    )
                } else {
                    list.add(
                        FaceItem(
                            14,
                            appContext.resources.getString(R.string.meme_network_error_and_check),
                            0
                        )
                    )
                }
            }
        }
    }
}
