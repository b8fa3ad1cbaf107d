/*
 * Callback contract for reacting to a quick-setting item tap together with its adapter position.
 */
package app.quicksetting.items

/**
 * 快捷设置条目操作监听器（标记接口）。
 */
interface ItemActionListener {
    fun onItemClick(item: SettingItemStyle, position: Int)
}
