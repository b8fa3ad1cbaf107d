/*
 * Sorts PhraseCategory values by ascending order; for example, orders 3, 1, 2 become 1, 2, 3.
 * Equal orders compare as 0, and an argument of any other type throws ClassCastException.
 */
package app.quicksetting.items

import app.data.entity.PhraseCategory

/**
 * @describe 根据order从小到大排序
 */
object SortOrderComparator : Comparator<Any> {
    override fun compare(p1: Any, p2: Any): Int {
        val one = p1 as PhraseCategory
        val two = p2 as PhraseCategory
        return when {
            one.order > two.order -> 1
            one.order < two.order -> -1
            else -> 0
        }
    }

}
