/*
 * Gson-mapped translation settings: integer start and end coordinates on each axis, on top of the
 * shared animation fields. Equality and hashing use only these four coordinates.
 */
package com.vivo.ai.ime.skin.animation.model.custom.item

import com.google.gson.annotations.SerializedName

/**
 * 平移动画类型
 */
class TranslateAnimationBean : AbstractAnimationBean() {

    /**
     * 起始位置的X坐标
     */
    @SerializedName("fromX")
    var fromX: Int = 0

    /**
     * 终点位置的X坐标
     */
    @SerializedName("toX")
    var toX: Int = 0

    /**
     * 起始位置的Y坐标
     */
    @SerializedName("fromY")
    var fromY: Int = 0

    /**
     * 终点位置的Y坐标
     */
    @SerializedName("toY")
    var toY: Int = 0

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is TranslateAnimationBean
                && fromX == other.fromX
                && toX == other.toX
                && fromY == other.fromY
                && toY == other.toY

    }

    /**
     * Example: fromX 1, toX 2, fromY 0 and toY 0 give ((1*31+2)*31+0)*31+0 = 31713.
     */
    override fun hashCode(): Int {
        var result = fromX
        result = 31 * result + toX
        result = 31 * result + fromY
        result = 31 * result + toY
        return result
    }

    override fun toString(): String {
        return "TranslateAnimationBean(fromX=$fromX, toX=$toX, fromY=$fromY, toY=$toY)"
    }
}
