/*
 * Gson-mapped scale settings: start and end factors for each axis, kept as nullable strings, and
 * an integer pivot point, on top of the shared animation fields. equals, hashCode and toString
 * cover only these six fields, and the factors are compared as raw text, so "1" and "1.0" count as
 * different.
 */
package com.vivo.ai.ime.skin.animation.model.custom.item

import com.google.gson.annotations.SerializedName

/**
 * 缩放动画类型
 */

class ScaleAnimationBean : AbstractAnimationBean() {
    /**
     * X方向的起始缩放
     */
    @SerializedName("fromX")
    var fromX: String? = null

    /**
     * Y方向的起始缩放
     */
    @SerializedName("fromY")
    var fromY: String? = null

    /**
     * X方向的终点缩放
     */
    @SerializedName("toX")
    var toX: String? = null

    /**
     * Y方向的终点缩放
     */
    @SerializedName("toY")
    var toY: String? = null

    /**
     * 动画中心点的X坐标
     */
    @SerializedName("pivotX")
    var pivotX: Int = 0

    /**
     * 动画中心点的Y坐标
     */
    @SerializedName("pivotY")
    var pivotY: Int = 0

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is ScaleAnimationBean
                && fromX == other.fromX
                && fromY == other.fromY
                && toX == other.toX
                && toY == other.toY
                && pivotX == other.pivotX
                && pivotY == other.pivotY

    }

    /**
     * A null factor contributes 0, so a bean whose four factors are null and whose pivots are 0
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result = fromX?.hashCode() ?: 0
        result = 31 * result + (fromY?.hashCode() ?: 0)
        result = 31 * result + (toX?.hashCode() ?: 0)
        result = 31 * result + (toY?.hashCode() ?: 0)
        result = 31 * result + pivotX
        result = 31 * result + pivotY
        return result
    }

    override fun toString(): String {
        return "ScaleAnimationBean(fromX=$fromX, fromY=$fromY, " +
                "toX=$toX, toY=$toY, pivotX=$pivotX, pivotY=$pivotY)"
    }
}
