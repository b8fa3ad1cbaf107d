package app.util.log

/**
 * 日志管理器
 * 单例持有日志实例和调试模式状态
 */
object LoggerHolder {

    /**
     * 调试模式标志
     */
    private var isDebugMode = false

    /**
     * 默认日志实例
     */
    private var logger: Logger = DefaultLogger()

    /**
     * 获取日志实例
     * @return 当前生效的日志实例
     */
    fun getLogger(): Logger {
        // Neither field is ever reassigned, so this always returns the DefaultLogger and
        // isDebugMode always returns false.
        return logger
    }

    /**
     * 获取调试模式标志
     * @return 是否处于调试模式
     */
    fun isDebugMode(): Boolean {
        return isDebugMode
    }
}
