package com.vivo.ai.ime.operation.commonutil.summary.model

/**
 * The server's last update time of each content type (extra/contentUpdateTime "data"), one field
 * per UpdateType; UpdateTimeInfoHolder keeps the latest and the locally applied copy.
 */
class UpdateTimeInfo {
    var newWord: Long = 0
    var hotWord: Long = 0
    var whitelist: Long = 0
    var blacklist: Long = 0
    var confusedWord: Long = 0
    var assWordBlacklist: Long = 0
    var traditionalChineseRectify: Long = 0
    var singleWord: Long = 0
    var gameKeyboardBWlist: Long = 0
    var gameScene: Long = 0
    var operationConfig: Long = 0
    var commonPhraseInfo: Long = 0
    var clientFunc: Long = 0
}
