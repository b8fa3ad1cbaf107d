package com.vivo.ai.ime.emoji.face.model

import java.io.Serializable

/**
 * What the meme panel keeps in cacheDir/meme.cache (MemeCache): the server's tab list and, per tab
 * key (name + tagId, as MemeTab.key), the image URLs of the tab's first page.
 */
class MemeCacheModel : Serializable {
    var tab: List<Item> = ArrayList()
    var data: MutableMap<String, List<String>> = HashMap()

    /** The keys of the listed tabs; data entries under other keys are stale. */
    val keys: Set<String>
        get() = tab.map { it.name + it.tagId }.toSet()

    /** One tab of emoticons/getAllTabData. */
    class Item(var name: String = "", var tagId: Number = -1, var updateTime: Int = 0) : Serializable
}
