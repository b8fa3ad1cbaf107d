package com.vivo.ai.ime.skin.animation.model.custom.item

import com.google.gson.annotations.SerializedName

/**
 * 动画基类类型
 */
abstract class AbstractAnimationBean {

    /**
     * 动画类型
     */
    @SerializedName("animation_type")
    var type: String? = null

    /**
     * 动画的时长
     */
    @SerializedName("duration")
    var duration: Int = 0

    /**
     * 重复次数
     */
    @SerializedName("repeatCount")
    var repeatCount: Int = 0

    /**
     * 差值器
     */
    @SerializedName("interpolator")
    var interpolator: String? = null
}
