/*
 * Turns a JSON animation entry into a concrete AbstractAnimationBean subclass, chosen by its
 * "animation_type" field. The values scale, rotate and translate map to the simple names of
 * ScaleAnimationBean, RotateAnimationBean and TranslateAnimationBean. The class is then loaded by
 * name from a fixed package, and the whole object is handed back to the Gson context to be read as
 * that class. A missing type field yields null, and a failed class lookup is logged and also
 * yields null.
 */
package skin.animation.config

import app.util3.ImeLog
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.RotateAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.ScaleAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.TranslateAnimationBean
import java.lang.reflect.Type

/**
 * 各类型动画的反序列化器
 *
 */
internal class AnimationBeanDeserializer: JsonDeserializer<AbstractAnimationBean> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AbstractAnimationBean? {
        // The element must be non-null and a JSON object.
        val jsonObject = json!!.asJsonObject
        var type = jsonObject["animation_type"]?.asString ?: return null
        var typeClassName: String? = null
        when (type) {
            "scale" -> {
                typeClassName = ScaleAnimationBean::class.simpleName
            }
            "rotate" -> {
                typeClassName = RotateAnimationBean::class.simpleName
            }
            "translate" -> {
                typeClassName = TranslateAnimationBean::class.simpleName
            }
        }
        try {
            val deserializationContext = context!!
            // For example, "rotate" resolves to the package name followed by RotateAnimationBean.
            // An unlisted type leaves typeClassName null, so the name ends in "null".
            var typeClass = Class.forName("com.vivo.ai.ime.skin.animation.model.custom.item.$typeClassName")
            return deserializationContext.deserialize(jsonObject, typeClass)
        } catch (e: ClassNotFoundException) {
            ImeLog.debug("BaseCustomAdapter", "exception ${e.toString()}")
        }
        return null
    }
}
