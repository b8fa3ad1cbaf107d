package app.summary.update.model

/**
 * 描述：定义资源更新类型
 */
enum class UpdateType {
    //新词
    NEW_WORD,
    //热词
    HOT_WORD,
    //黑名单
    BLACK_LIST,
    //白名单
    WHITE_LIST,
    //混淆词
    CONFUSED_WORD,
    //联想词黑名单
    ASSOCIATE_BLACK_LIST,
    //繁简体对照表
    TRADITIONAL_RECTIFY,
    //游戏键盘黑白名单
    GAME_BW_LIST,
    //游戏场景
    GAME_SCENE,
    //单字
    SINGLE_WORD,
    //常用短语
    COMMON_QUICK_PHRASE,

    //功能收拢配置
    FUNC_CONFIG,

    //宫格图标配置
    OPERATION_CONFIG,
}
