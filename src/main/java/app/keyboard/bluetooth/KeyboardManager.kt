package app.keyboard.bluetooth

/**
 *类描述：指定输入键盘管理类接口
 */
interface KeyboardManager
