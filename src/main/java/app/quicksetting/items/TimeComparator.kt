/*
 * Casts both arguments to WordEntry and compares their times in descending order; for times 5,
 * null and 9, sorting gives 9, 5, null.
 */
package app.quicksetting.items

import app.data.entity.WordEntry

// 自定义Comparator，按Time属性倒序排序，时间为空的排在后面
class TimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val secondTime = (o2 as WordEntry).time // 获取第二个对象T的Time属性
        val firstTime = (o1 as WordEntry).time // 获取第一个对象T的Time属性

        return when {
            // Equality is tested first, so two null times compare as 0 and never reach the null
            // branches.
            secondTime == firstTime -> 0 // 两者相同，则视为相等
            secondTime == null -> -1 // 第二个对象的time属性为null，则第二个对象排在后面
            firstTime == null -> 1 // 第一个对象的time属性为null，则第一个对象排在后面
            else -> secondTime.compareTo(firstTime)
        }
    }
}
