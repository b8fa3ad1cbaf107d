package app.util.log

/**
 * 默认日志实现类
 */
class DefaultLogger : Logger
