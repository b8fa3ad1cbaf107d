package app.util.log

/**
 * 日志接口
 */
interface Logger
