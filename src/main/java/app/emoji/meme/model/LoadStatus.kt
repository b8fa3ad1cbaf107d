package app.emoji.meme.model

/**
 * LOADING makes loadTabFaces skip the tab, and the other states choose the footer item.
 */
enum class LoadStatus {
    LOADING, //正在加载中
    NO_NETWORK, //无网络
    LOAD_ERROR, //加载失败
    MORE_DATA, //还有更多数据
    NO_MORE_DATA //所有数据加载完成
}
