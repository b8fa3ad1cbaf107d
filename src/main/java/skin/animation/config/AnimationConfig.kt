/*
 * Gson model of an animation config: a version, a writer, a play order, a fillAfter flag and the
 * bean list read from the JSON key "animation".
 */
package skin.animation.config

import com.google.gson.annotations.SerializedName
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean

/**
 * 动画配置类
 *
 */
data class AnimationConfig(
    @SerializedName("version")
    var version:Int = 0,
    @SerializedName("writer")
    var writer: String? = null,
    @SerializedName("playOrder")
    var playOrder: String? = null,
    @SerializedName("fillAfter")
    var fillAfter: Boolean = false,
    @SerializedName("animation")
    var animations: List<AbstractAnimationBean>? = null
) {

    /**
     * This leaves out fillAfter.
     */
    override fun toString(): String {
        return "version: ${version} , writer:$writer, order:$playOrder} $animations"
    }

}
