/*
 * Routes panel requests to one of three tab managers by an integer type: 0 is EmojiTabManager, 1
 * is FaceTabManager and 2 is MemeTabManager. Any other type gets an empty list, a column count of
 * 1, or no action. For type 2, the manager fills the tabs from cached data when only the fixed
 * tabs exist. It also builds face lists that end with a status item chosen from the tab's
 * LoadStatus. reloadEmojiData removes the non-fixed meme tabs, drops cache entries whose keys are
 * gone, and saves the cache.
 */
package app.emoji.face.meme

import app.emoji.meme.model.FaceItem
import app.emoji.meme.model.LoadStatus
import app.emoji.meme.model.MemeTab
import app.symbol.recent.getRecentKaomoji

class EmojiPanelManager {
    companion object {
        /**
         * EmojiPanelFactory itself is the initializer function, so the first read of instance
         * creates the manager.
         */
        val instance: EmojiPanelManager by lazy(EmojiPanelFactory)
    }

    fun getTabItems(type: Int): MutableList<MemeTab> {
        return when (type) {
            0 -> EmojiTabManager.instance.tabs
            1 -> FaceTabManager.getInstance().tabList
            2 -> {
                val instance = MemeTabManager.getInstance()
                // When no tab beyond the fixed ones is present, the tabs are rebuilt from the
                // cached tab model before they are returned.
                if (instance.tabs.size > instance.fixedTabCount) {
                    instance.tabs
                } else {
                    instance.replaceTabs(instance.cacheModel.tab, false)
                    instance.tabs
                }
            }

            else -> mutableListOf()
        }
    }

    fun refreshTab(type: Int) {
        when (type) {
            0 -> EmojiTabManager.instance.updateLayout()
            1 -> FaceTabManager.getInstance().refresh()
            2 -> MemeTabManager.getInstance().updateColumns()
        }
    }

    fun loadTab(type: Int) {
        when (type) {
            0 -> EmojiTabManager.instance.loadRecentEmoji()
            1 -> {
                val instance = FaceTabManager.getInstance()
                // Tab 0 is the recent kaomoji tab; its strings are replaced before
                // buildFaceList(0) runs.
                instance.tabList[0].stringList = getRecentKaomoji()
                instance.tabList[0].faceList = instance.buildFaceList(0)
            }

            2 -> MemeTabManager.getInstance().refreshRecentTab()
        }
    }

    fun getColumnCount(type: Int): Int {
        return when (type) {
            0 -> EmojiTabManager.instance.columnCount
            1 -> FaceTabManager.getInstance().columnCount
            2 -> MemeTabManager.getInstance().columns
            else -> 1
        }
    }

    fun getFaceList(type: Int, tabIndex: Int): MutableList<FaceItem> {
        return when (type) {
            // For types 0 and 1, tabIndex must be in range, because the list is indexed without a
            // check.
            0 -> EmojiTabManager.instance.tabs[tabIndex].faceList
            1 -> FaceTabManager.getInstance().tabList[tabIndex].faceList
            2 -> {
                val instance = MemeTabManager.getInstance()
                // For type 2, an index past the end gives an empty list instead of throwing.
                if (tabIndex >= instance.tabs.size) {
                    mutableListOf()
                } else {
                    val faceList = instance.tabs[tabIndex].faceList
                    // A tab whose tagId is -1 returns its own stored list. Other tabs get a new
                    // list, so the status item never enters the tab's faceList.
                    if (instance.tabs[tabIndex].tagId == -1) {
                        faceList
                    } else {
                        val list = ArrayList<FaceItem>()
                        // Any other status falls to the empty branch, so the caller gets an empty
                        // list.
                        when (val status = instance.tabs[tabIndex].loadStatus) {
                            LoadStatus.NO_MORE_DATA, LoadStatus.MORE_DATA -> {
                                list.addAll(faceList)
                                instance.appendStatusItem(list, status)
                            }

                            LoadStatus.LOAD_ERROR, LoadStatus.NO_NETWORK -> {
                                // On an error, cached items for this tab's key are used. They
                                // replace the tab's faceList only when non-empty, and the status
                                // item is appended even when the cache is empty.
                                val imageItems = instance.cacheModel.data[instance.tabs[tabIndex].key]
                                val loadedList = instance.toFaceItems(imageItems)
                                if (loadedList.isNotEmpty()) {
                                    instance.tabs[tabIndex].faceList.clear()
                                    instance.tabs[tabIndex].faceList.addAll(loadedList)
                                    list.addAll(loadedList)
                                }
                                instance.appendStatusItem(list, status)
                            }

                            else -> {}
                        }
                        list
                    }
                }
            }

            else -> mutableListOf()
        }
    }

    fun reloadEmojiData() {
        val instance = MemeTabManager.getInstance()
        instance.isReloading = true
        val size = instance.tabs.size
        val fixedCount = instance.fixedTabCount
        if (size > fixedCount) {
            val tabs = instance.tabs
            // Removes every tab after the fixed ones. For example, 7 tabs with fixedTabCount 3
            // leaves the first 3.
            tabs.removeAll(tabs.subList(fixedCount, tabs.size))
        }
        if (instance.cacheModel.tab.isNotEmpty()) {
            // 删除已不在标签列表中的缓存数据
            if (instance.cacheModel.data.size > instance.cacheModel.tab.size) {
                // Pruning runs only when the cache has more data entries than tabs, keeping
                // entries whose key is in keys.
                val keys = instance.cacheModel.keys
                val iterator = instance.cacheModel.data.entries.iterator()
                while (iterator.hasNext()) {
                    if (!keys.contains(iterator.next().key)) {
                        iterator.remove()
                    }
                }
            }
            // The cache is saved only when the cached tab list is non-empty.
            MemeCache.getInstance().saveCache(instance.appContext, instance.cacheModel)
        }
    }

    fun loadAllData(callBack: EmojiCallback) {
        MemeTabManager.getInstance().requestLoad(callBack)
    }

    fun loadTabData(tabIndex: Int, reload: Boolean, callBack: EmojiCallback) {
        MemeTabManager.getInstance().loadTabFaces(tabIndex, reload, callBack)
    }

    fun loadUrlData(url: String, callBack: UrlCallback) {
        MemeTabManager.getInstance().loadFromUrl(url, callBack)
    }
}
