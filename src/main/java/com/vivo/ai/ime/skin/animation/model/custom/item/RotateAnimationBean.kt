/*
 * Gson-mapped rotation settings: start and end angles plus a pivot point, on top of the shared
 * animation fields. Equality, hashing and the string form cover only these four fields, so two
 * beans that differ only in duration or interpolator compare equal.
 */
package com.vivo.ai.ime.skin.animation.model.custom.item

import com.google.gson.annotations.SerializedName

/**
 * 旋转动画类型
 */

class RotateAnimationBean : AbstractAnimationBean() {
    /**
     * 起始角度
     */
    @SerializedName("fromDegree")
    var fromDegree: Int = 0

    /**
     * 结束角度
     */
    @SerializedName("toDegree")
    var toDegree: Int = 0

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
        else other is RotateAnimationBean
                && fromDegree == other.fromDegree
                && toDegree == other.toDegree
                && pivotX == other.pivotX
                && pivotY == other.pivotY

    }

    /**
     * Folds the fields with the usual multiplier of 31; for example fromDegree 0, toDegree 90 and
     * both pivots 0 give ((0*31+90)*31+0)*31+0 = 86490.
     */
    override fun hashCode(): Int {
        var result = fromDegree
        result = 31 * result + toDegree
        result = 31 * result + pivotX
        result = 31 * result + pivotY
        return result
    }

    override fun toString(): String {
        return "RotateAnimationBean(fromDegree=$fromDegree, " +
                "toDegree=$toDegree, pivotX=$pivotX, pivotY=$pivotY)"
    }

}
